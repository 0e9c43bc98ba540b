package pl.talrolor.xml.schema.model.element;

/**
 * Identifies the transform context a reference was read in.
 */
public final class TransformKey {
}
