package pl.talrolor.xml.dsig.core.data;

import org.w3c.dom.Node;

import pl.talrolor.xml.dsig.core.transforms.impl.NodeWrapper;
import pl.talrolor.xml.dsig.core.transforms.impl.ReferenceData;

/**
 * Result of a transform: the selected node, or the reference found, and
 * whether the data was filtered and processed.
 */
public class TransformOutput {

  /**
   * A new output has a null node, wrapper and reference and both flags false until the setters are
   * called.
   */
  private Node node;

  private NodeWrapper nodeWrapper;

  private boolean filtered;

  private ReferenceData referenceData;

  private boolean processed;

  public void setNode(Node node) {
    this.node = node;
  }

  public void setNodeWrapper(NodeWrapper nodeWrapper) {
    this.nodeWrapper = nodeWrapper;
  }

  public void setFiltered(boolean filtered) {
    this.filtered = filtered;
  }

  public void setReferenceData(ReferenceData referenceData) {
    this.referenceData = referenceData;
  }

  public void setProcessed(boolean processed) {
    this.processed = processed;
  }
}
