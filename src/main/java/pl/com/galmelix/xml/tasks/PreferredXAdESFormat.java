/*
 * PreferredXAdESFormat reads and writes an XML element that holds a single text value. decode
 * checks the DOM node's local name against a decoded constant, attaches the node, and stores the
 * first child's text after DomSerializer.unwrap. encodeXML serializes the element through
 * encryptNamed using another decoded constant. The text is kept only when DataObject.getState()
 * returns nonzero; otherwise the value becomes empty.
 */
package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.DomSerializer;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.base.BaseXmlElement;

public class PreferredXAdESFormat extends BaseXmlElement {

  private static final String[] strings;

  // Decodes the class's string constants.
  static {
    String[] decoded = new String[3];
    int count = 0;
    String encoded = "";
    int encodedLength = encoded.length();
    char chunkLength = '1';
    int pos = -1;

    while (true) {
      pos++;
      char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
      int k = 0;
      do {
        int mask;
        switch (k % 7) {
          case 0:
            mask = 12;
            break;
          case 1:
            mask = 99;
            break;
          case 2:
            mask = 82;
            break;
          case 3:
            mask = 46;
            break;
          case 4:
            mask = 112;
            break;
          case 5:
            mask = 120;
            break;
          default:
            mask = 61;
            break;
        }
        chars[k] = (char) (chars[k] ^ (21 ^ mask));
        k++;
      } while (k < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += chunkLength;
      if (pos >= encodedLength) {
        break;
      }
      chunkLength = encoded.charAt(pos);
    }
    strings = decoded;
    // elementName comes from the same table entry that decode compares local names with, so the
    // two stay in step.
    elementName = strings[1];
  }

  public static final String elementName;

  public byte[] encodeXML(String prefix, String namespace) {
    return encryptNamed(strings[2], prefix, namespace);
  }

  public static PreferredXAdESFormat decode(Node n) throws XmlException
  {
    // The state is read once per call. When it is zero, the element decodes with an empty value
    // even if it has text.
    int flag = DataObject.getState();
    if (n.getLocalName().equals(strings[1])) {
      PreferredXAdESFormat o = new PreferredXAdESFormat();
      o.setNode(n);
      // item(0) is null for an element with no children, which also leads to an empty value.
      Node dataNode = n.getChildNodes().item(0);
      if (flag != 0 && dataNode != null) {
        o.setValue(DomSerializer.unwrap(dataNode.getNodeValue()));
      } else
        o.setValue("");
      return o;
    } else
      throw new XmlException(strings[0]);
  }
}
