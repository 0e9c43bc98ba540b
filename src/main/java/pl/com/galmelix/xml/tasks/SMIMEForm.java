/*
 * Maps one text-only XML element to an SMIMEForm value and back. encodeXML hands the first lookup
 * string, as the element name, to the inherited encryptNamed; decode checks the node's local name
 * against tagName, keeps the node, and takes the first child's unwrapped text. Both rely on
 * lookupKeys, which the static initializer fills when the class loads.
 */
package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.DomSerializer;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.base.BaseXmlElement;

public class SMIMEForm extends BaseXmlElement {

  /**
   * Koduje pole xml i inne pola obiektu SMIMEForm.
   *
   * @param lvl wejściowa ścieżka wcięcia - dla ładnego formatowania
   * @param encoding wejściowe oznaczenie kodowania wynikowego tekstu xml
   */

  public byte[] encodeXML(String lvl, String encoding) {
    return encryptNamed(lookupKeys[0], lvl, encoding);
  }

  /**
   * Konstruktor ustawiający wartość parametru value = txt
   *
   */

  public SMIMEForm(String txt) {
    this.value = txt;
  }

  public SMIMEForm() {
  }

  /**
   * Odbicie encodeXML().<br>
   * Konstruuje obiekt SMIMEForm na podstawie otrzymanego node'a przesłanego jako parametr.
   *
   * @param operand
   * @return
   * @throws XmlException
   */

  public static SMIMEForm decode(Node operand) throws XmlException {
    SMIMEForm result;
    Node lnkvalue;
    // Only a zero flag lets the child text be used; any other value leaves the value empty.
    int flag = DataObject.getFlag();
    String localName = operand.getLocalName();
    if (localName.equals(SMIMEForm.tagName)) {
      result = new SMIMEForm();
    } else {
      // A node with another local name is rejected, with the third lookup string as the message.
      throw new XmlException(lookupKeys[2]);
    }
    result.setNode(operand);
    // item(0) is null for an element with no children, which falls through to the empty value
    // below.
    lnkvalue = operand.getChildNodes().item(0);
    if (flag == 0) {
      if (lnkvalue != null) {
        result.setValue(DomSerializer.unwrap(lnkvalue.getNodeValue()));
        return result;
      }
    }
    // An empty element or a nonzero flag gives "" rather than null.
    result.setValue("");
    return result;
  }

  public static final String tagName;

  private static final String[] lookupKeys;

  // Dekodowanie tablicy napisów klasy
  static {
    String[] decoded = new String[3];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char partLength = '\t';
    int position = -1;
    int key = 96;
    while (true) {
      position++;
      // Each part starts one char after position, and the char at position holds the length of the
      // next part.
      char[] chars = packed.substring(position, position + partLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 50;
            break;
          case 1:
            mask = 126;
            break;
          case 2:
            mask = 116;
            break;
          case 3:
            mask = 42;
            break;
          case 4:
            mask = 76;
            break;
          case 5:
            mask = 45;
            break;
          default:
            mask = 87;
            break;
        }
        // Each char is XORed with key ^ mask, the mask cycling through seven values by index % 7.
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((position += partLength) >= packedLength) {
        break;
      }
      partLength = packed.charAt(position);
    }
    lookupKeys = decoded;
    // decode matches names against this second entry, while encodeXML writes the first.
    tagName = lookupKeys[1];
  }
}
