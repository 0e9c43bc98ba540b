package pl.com.galmelix.xml.element;

import pl.com.galmelix.xml.TextNodeHolder;

/**
 * Base of the bodies of a {@link Document2}.
 */
public abstract class AbstractElement extends TextNodeHolder {
}
