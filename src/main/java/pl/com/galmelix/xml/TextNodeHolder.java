package pl.com.galmelix.xml;

import org.w3c.dom.Node;

/**
 * Holder of an element with text content. The element is written back under the name
 * it was read with.
 */
public abstract class TextNodeHolder extends NodeHolder {

  protected String value = null;

  public String getValue() {
    return value;
  }

  /**
   * Writes the element: its name after the prefix, the escaped text and the end tag.
   */
  protected byte[] write(String prefix, String encoding, String indent) {
    XmlWriter2 writer = new XmlWriter2(encoding, indent);
    // The caller's prefix is put before the node's local name, so any prefix from the source
    // document is not kept.
    writer.writeIndentedLine(prefix + node.getLocalName(), modified);
    // A null value gives an element with no text.
    if (value != null) {
      writer.writeEscaped(value);
    }
    writer.writeElement(prefix + node.getLocalName());
    return writer.toByteArray();
  }

  /**
   * Reads the node and its text content into the element.
   */
  protected static <T extends TextNodeHolder> T read(T element, Node node, int position) {
    element.setNode(node);
    element.setPosition(position);
    // getTextContent joins all descendant text, so nested markup is flattened into value.
    element.value = node.getTextContent();
    return element;
  }
}
