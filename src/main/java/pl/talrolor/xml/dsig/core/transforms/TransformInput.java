package pl.talrolor.xml.dsig.core.transforms;

import org.w3c.dom.Node;

/**
 * The node a transform reads.
 */
public class TransformInput {

  private Node node;

  /**
   * Returns the node itself, so changes made through it reach the input document.
   */
  public Node getNode() {
    return node;
  }
}
