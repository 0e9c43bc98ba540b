package pl.talrolor.xml.dsig.core.transforms.impl;

import org.w3c.dom.Node;

/**
 * A node selected by a transform.
 */
public class NodeWrapper {

  private final Node node;

  public NodeWrapper(Node node) {
    // Stored as given; null is not rejected.
    this.node = node;
  }
}
