package pl.talrolor.xml.dsig.core.data;

import org.w3c.dom.Node;

import pl.talrolor.xml.dsig.core.transforms.impl.NodeWrapper;
import pl.talrolor.xml.dsig.core.transforms.impl.ReferenceData;

/**
 * Result of a transform: the selected node, or the reference found, and
 * whether the data was filtered and processed.
 */
public class TransformOutput {

  private Node node;

  private NodeWrapper nodeWrapper;

  private boolean filtered;

  private ReferenceData referenceData;

  private boolean processed;

  public Node getNode() {
    return node;
  }

  public void setNode(Node node) {
    this.node = node;
  }

  public NodeWrapper getNodeWrapper() {
    return nodeWrapper;
  }

  public void setNodeWrapper(NodeWrapper nodeWrapper) {
    this.nodeWrapper = nodeWrapper;
  }

  public boolean isFiltered() {
    return filtered;
  }

  public void setFiltered(boolean filtered) {
    this.filtered = filtered;
  }

  public ReferenceData getReferenceData() {
    return referenceData;
  }

  public void setReferenceData(ReferenceData referenceData) {
    this.referenceData = referenceData;
  }

  public boolean isProcessed() {
    return processed;
  }

  public void setProcessed(boolean processed) {
    this.processed = processed;
  }
}
