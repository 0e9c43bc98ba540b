package pl.talrolor.xml.dsig.core.transforms.impl;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import pl.talrolor.xml.schema.model.element.TransformKey;

/**
 * A reference found by {@link ReferenceTransform}: its element, the node
 * holding its URI, the URI and the key of the context it was found in.
 */
public class ReferenceData {

  private final Element reference;

  private final Node uriNode;

  private final String uri;

  private final TransformKey key;

  public ReferenceData(Element reference, Node uriNode, String uri, TransformKey key) {
    // All four values are stored unchecked. TransformKey declares no equals, so keys compare by
    // identity.
    this.reference = reference;
    this.uriNode = uriNode;
    this.uri = uri;
    this.key = key;
  }
}
