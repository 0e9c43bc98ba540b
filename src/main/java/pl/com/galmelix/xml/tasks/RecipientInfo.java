package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

public class RecipientInfo extends NodeHolder {

  private static final String[] strings;
  public static final String elementName;

  // Decodes the class's string constants; they are stored in two encoded blocks.
  static {
    String[] decoded = new String[5];
    int count = 0;
    String encoded = "";
    int encodedLength = encoded.length();
    char chunkLength = '\r';
    int pos = -1;
    int seed = 118;
    boolean lastPart = false;

    while (true) {
      pos++;
      char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
      int k = 0;
      do {
        int mask;
        switch (k % 7) {
          case 0:
            mask = 8;
            break;
          case 1:
            mask = 31;
            break;
          case 2:
            mask = 91;
            break;
          case 3:
            mask = 120;
            break;
          case 4:
            mask = 91;
            break;
          case 5:
            mask = 63;
            break;
          default:
            mask = 22;
            break;
        }
        chars[k] = (char) (chars[k] ^ (seed ^ mask));
        k++;
      } while (k < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += chunkLength;
      if (pos < encodedLength) {
        chunkLength = encoded.charAt(pos);
        continue;
      }
      if (lastPart) {
        break;
      }
      encoded = "";
      encodedLength = encoded.length();
      chunkLength = '\u0006';
      pos = -1;
      seed = 100;
      lastPart = true;
    }
    strings = decoded;
    elementName = strings[1];
  }

  private Issuer issuer;

  /**
   * @return the issuer
   */
  public Issuer getIssuer() {
    return issuer;
  }

  /**
   * @param issuer the issuer to set
   */
  public void setIssuer(Issuer issuer) {
    this.issuer = issuer;
  }

  private Serial serial;

  /**
   * @return the serial
   */
  public Serial getSerial() {
    return serial;
  }

  /**
   * @param serial the serial to set
   */
  public void setSerial(Serial serial) {
    this.serial = serial;
  }

  public byte[] encodeXML(String prefix, String namespace) {
    XmlWriter2 out = new XmlWriter2(prefix, namespace);
    int flag = DataObject.getFlag();
    out.writeIndentedLine(strings[0], modified);
    if (flag == 0) {
      if (issuer != null)
        out.writeRawBytes(issuer.encodeXML(prefix + "", namespace));
    }
    if (serial != null)
      out.writeRawBytes(serial.encodeXML(prefix + "", namespace));
    out.writeElement(strings[1]);
    return out.toByteArray();
  }

  public static RecipientInfo decode(Node n) throws XmlException {
    RecipientInfo recipInfo = new RecipientInfo();
    recipInfo.setNode(n);
    NodeList nl = n.getChildNodes();
    int flag = DataObject.getFlag();
    int i = 0;
    while (flag == 0 && i < nl.getLength()) {
      if (nl.item(i).getLocalName() == null) {
        i++;
        continue;
      }
      if (nl.item(i).getLocalName().equals(strings[2])) {
        Issuer issuer = Issuer.decode(nl.item(i));
        recipInfo.setIssuer(issuer);
        i++;
        continue;
      }
      if (nl.item(i).getLocalName().equals(strings[3])) {
        Serial serial = Serial.decode(nl.item(i));
        recipInfo.setSerial(serial);
        i++;
        continue;
      }
      i++;
    }
    if (nl.getLength() == 0)
      throw new XmlException(strings[4]);
    return recipInfo;
  }
}
