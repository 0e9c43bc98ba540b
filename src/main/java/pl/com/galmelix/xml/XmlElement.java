package pl.com.galmelix.xml;

import pl.com.galmelix.xml.xades.ReferenceElement;

/**
 * Base of the element groups: a node holder that is written with one of the two
 * writer names and may hold references.
 */
public abstract class XmlElement extends NodeHolder {

  protected ReferenceElement references = null;

  public ReferenceElement getReferences() {
    return references;
  }

  /**
   * Writes the element; a subclass implements either this method or
   * {@link #toBytes(String, String, String)}.
   */
  public byte[] serialize(String indent, String newline, String version) {
    return toBytes(indent, newline, version);
  }

  public byte[] toBytes(String indent, String newline, String version) {
    return serialize(indent, newline, version);
  }
}
