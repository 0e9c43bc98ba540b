package pl.com.galmelix.xml.tasks;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import pl.com.galmelix.xml.DomSerializer;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;
import pl.com.galmelix.xml.base.BaseXmlElement;

public class Result extends BaseXmlElement {

  private String code;

  public static final String tagName;

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public byte[] encodeXML(String lvl, String encoding) {
    int state = DataObject.getState();
    XmlWriter2 writer = new XmlWriter2(lvl, encoding);
    writer.writeIndented(tagName);
    String text = code;
    if (state != 0) {
      if (text != null) {
        writer.writeAttribute(lookupKeys[4], code);
      }
      writer.writeEmpty(modified);
      text = value;
    }
    if (text != null) {
      writer.writeEscaped(value);
    }
    writer.writeElement(tagName);
    return writer.toByteArray();
  }

  /**
   * Odbicie operacji encodeXML(String lvl, String encoding).
   *
   * @param node
   * @return
   * @throws XmlException
   */

  public static Result decode(Node node) throws XmlException {
    Node lnktarget;
    Node lnkvalue;
    int flag = DataObject.getFlag();
    Result result;
    String localName = node.getLocalName();
    if (localName.equals(lookupKeys[1])) {
      result = new Result();
    } else {
      throw new XmlException(lookupKeys[3]);
    }
    result.setNode(node);
    NamedNodeMap map = node.getAttributes();
    Node codeAttribute = map.getNamedItem(lookupKeys[0]);
    Node parent = codeAttribute;
    if (flag == 0) {
      if (codeAttribute != null) {
        lnktarget = map.getNamedItem(lookupKeys[4]);
        result.setCode(lnktarget.getNodeValue());
      }
      parent = node;
    }
    lnkvalue = parent.getChildNodes().item(0);
    if (flag == 0) {
      if (lnkvalue != null) {
        result.setValue(DomSerializer.unwrap(lnkvalue.getNodeValue()));
        return result;
      }
    }
    result.setValue("");
    return result;
  }

  public Result(String value, int code) {
    this.value = value;
    this.code = Integer.toString(code);
  }

  public Result() {
  }

  private static final String[] lookupKeys;

  // Dekodowanie tablicy napisów klasy
  static {
    String[] decoded = new String[5];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char partLength = '\u0004';
    int position = -1;
    outer:
    while (true) {
      int key = 7;
      position++;
      String part = packed.substring(position, position + partLength);
      int stage = -1;
      while (true) {
        char[] chars = part.toCharArray();
        int index = 0;
        do {
          int mask;
          switch (index % 7) {
            case 0:
              mask = 36;
              break;
            case 1:
              mask = 60;
              break;
            case 2:
              mask = 16;
              break;
            case 3:
              mask = 96;
              break;
            case 4:
              mask = 36;
              break;
            case 5:
              mask = 126;
              break;
            default:
              mask = 32;
              break;
          }
          chars[index] = (char) (chars[index] ^ (key ^ mask));
          index++;
        } while (index < chars.length);
        decoded[count++] = new String(chars).intern();
        if ((position += partLength) < packedLength) {
          partLength = packed.charAt(position);
          if (stage != 0) {
            continue outer;
          }
        } else if (stage == 0) {
          break outer;
        } else {
          packed = "";
          packedLength = packed.length();
          partLength = '#';
          position = -1;
        }
        key = 72;
        position++;
        part = packed.substring(position, position + partLength);
        stage = 0;
      }
    }
    lookupKeys = decoded;
    tagName = lookupKeys[2];
  }
}
