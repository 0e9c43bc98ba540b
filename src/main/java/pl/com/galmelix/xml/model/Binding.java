package pl.com.galmelix.xml.model;

import javax.xml.XMLConstants;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlElement;

/**
 * Text element with a language key (xml:lang): one entry of a multilingual value.
 * Also holds the shared guard array that the model classes read before parsing.
 */
public class Binding extends NodeHolder {

  private String key;
  private String value;

  public String getKey() {
    return key;
  }

  public String getValue() {
    return value;
  }

  public static Binding parse(Node node) {
    Binding binding = new Binding();
    binding.setNode(node);
    // Looked up in the XML namespace, so a lang attribute without the xml prefix is not found and
    // key stays null.
    Node lang = node.getAttributes().getNamedItemNS(XMLConstants.XML_NS_URI, "lang");
    if (lang != null) {
      binding.key = lang.getNodeValue();
    }
    // The full text content, which includes the text of any nested elements.
    binding.value = node.getTextContent();
    return binding;
  }

  // Shared array that the parsers only check for null; it stays null.
  private static NodeHolder[] holders;

  public static NodeHolder[] getHolders() {
    return holders;
  }

  public static XmlElement[] getElements() {
    return null;
  }
}
