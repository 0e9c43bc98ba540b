package pl.talrolor.xml.schema.model.element;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Lookups and helpers on DOM nodes.
 */
public final class DomUtils {

  private DomUtils() {
  }

  /**
   * Finds the element of the given local name among a node and its following siblings.
   * 
   * @param node first node to look at
   * @param localName local name
   * @param index number of matching elements to skip
   * @return the element, or null
   */
  public static Element findElement(Node node, String localName, int index) {
    for (; node != null; node = node.getNextSibling()) {
      // Only matching elements count down index, and 0 returns the first match. Siblings A, B, A
      // with index 1 give the second A; a negative index never matches.
      if (node.getNodeType() == Node.ELEMENT_NODE && localName.equals(node.getLocalName()) && index-- == 0) {
        return (Element) node;
      }
    }
    return null;
  }

  /**
   * @return the first element of the document (the document element included) with the given local name, or null
   */
  public static Element findElement(Document document, String localName) {
    // Only finds elements in documents read with namespaces, where local names are set.
    return (Element) document.getElementsByTagNameNS("*", localName).item(0);
  }

  /**
   * Looks the element up by its tag name, for documents read without namespaces.
   * 
   * @return the first element of the document with the given tag name, or null
   */
  public static Element findAlternateElement(Document document, String tagName) {
    return (Element) document.getElementsByTagName(tagName).item(0);
  }

  /**
   * @return the text content of the node, or an empty string for no node
   */
  public static String getText(Node node) {
    return node == null ? "" : node.getTextContent();
  }

  public static Document getDocumentOf(Node node) {
    // A document has no owner document, so it is returned as itself.
    return node.getNodeType() == Node.DOCUMENT_NODE ? (Document) node : node.getOwnerDocument();
  }

  /**
   * Adds a line break between the nodes of the list.
   */
  public static void addSeparator(Document document, NodeListBuilder builder) {
    builder.add(document.createTextNode("\n"));
  }
}
