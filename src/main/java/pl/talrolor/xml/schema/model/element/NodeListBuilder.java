package pl.talrolor.xml.schema.model.element;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Implementation of node list.
 */
public class NodeListBuilder implements NodeList {
  /**
   * Constructor. The common parent check is off by default.
   */
  public NodeListBuilder() {
    this(false);
  }

  /**
   * Constructor using specified flag for the common parent check.
   * 
   * @param ordered flag determining whether all nodes must share the parent of the first node
   */
  public NodeListBuilder(boolean ordered) {
    this.ordered = ordered;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Node item(int index) {
    return nodes.get(index);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getLength() {
    return nodes.size();
  }

  /**
   * Add node to list
   * 
   * @param node node
   * @throws IllegalArgumentException if the check is on and the node has another parent than the first node
   */
  public void add(Node node) throws IllegalArgumentException {
    if (ordered && getLength() > 0 && item(0).getParentNode() != node.getParentNode()) {
      throw new IllegalArgumentException(mismatchMessage);
    }
    nodes.add(node);
  }

  /**
   * Returns the document object the list nodes belong to.
   * 
   * @return document from the 1st node in the list
   */
  public Document getDocument() {
    return getLength() == 0 ? null : DomUtils.getDocumentOf(item(0));
  }

  List<Node> nodes = new ArrayList<Node>();
  boolean ordered = false;

  private static final String mismatchMessage;
  static {
    char[] chars = "".toCharArray();
    int index = 0;
    // each character is xor-ed with 118 and a key picked by its position
    do {
      int key;
      switch (index % 7) {
      case 0:
        key = 36;
        break;
      case 1:
        key = 24;
        break;
      case 2:
        key = 127;
        break;
      case 3:
        key = 104;
        break;
      case 4:
        key = 98;
        break;
      case 5:
        key = 86;
        break;
      default:
        key = 98;
        break;
      }
      chars[index] = (char) (chars[index] ^ (118 ^ key));
      index++;
    } while (index < chars.length);
    mismatchMessage = new String(chars).intern();
  }
}
