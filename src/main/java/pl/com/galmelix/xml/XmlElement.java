package pl.com.galmelix.xml;

import pl.com.galmelix.xml.xades.ReferenceElement;

/**
 * Base of the element groups: a node holder that may hold references.
 */
public abstract class XmlElement extends NodeHolder {

  /**
   * Stays null until a subclass assigns it, so getReferences may return null.
   */
  protected ReferenceElement references = null;

  public ReferenceElement getReferences() {
    return references;
  }
}
