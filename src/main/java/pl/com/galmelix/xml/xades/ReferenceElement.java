package pl.com.galmelix.xml.xades;

import pl.com.galmelix.xml.ElementCollection;
import pl.com.galmelix.xml.NodeHolder;

/**
 * References held by an element group ({@link pl.com.galmelix.xml.XmlElement#getReferences()}).
 */
public abstract class ReferenceElement extends ElementCollection<NodeHolder> {

  public ReferenceElement() {
    // Subclasses cannot choose the argument; every one passes null.
    super(null);
  }
}
