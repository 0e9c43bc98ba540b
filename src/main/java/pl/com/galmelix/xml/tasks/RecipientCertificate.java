package pl.com.galmelix.xml.tasks;

import java.net.URLEncoder;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.XmlException;

public class RecipientCertificate extends DataObject {

  private static final String[] strings;

  // Decodes the class's string constants; they are stored in two encoded blocks.
  static {
    String[] decoded = new String[12];
    int count = 0;
    String encoded = "";
    int encodedLength = encoded.length();
    char chunkLength = '\u0003';
    int pos = -1;
    int seed = 83;
    boolean lastPart = false;

    while (true) {
      pos++;
      char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
      int k = 0;
      do {
        int mask;
        switch (k % 7) {
          case 0:
            mask = 97;
            break;
          case 1:
            mask = 54;
            break;
          case 2:
            mask = 103;
            break;
          case 3:
            mask = 54;
            break;
          case 4:
            mask = 111;
            break;
          case 5:
            mask = 67;
            break;
          default:
            mask = 113;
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
      chunkLength = '\f';
      pos = -1;
      seed = 71;
      lastPart = true;
    }
    strings = decoded;
    elementName = strings[9];
  }

  public static final String elementName;

  public byte[] encodeXML(String prefix, String namespace) {
    return encodeXML(strings[2], prefix, namespace);
  }

  public static RecipientCertificate decode(Node n) throws XmlException
  {
    int flag = DataObject.getState();
    RecipientCertificate recipCert = new RecipientCertificate();
    recipCert.setNode(n);
    NodeList nl = n.getChildNodes();
    for (int i = 0; i < nl.getLength() && flag != 0; i++) {
      if (nl.item(i).getLocalName() == null)
        continue;
      try {
        if (nl.item(i).getLocalName().equals(strings[5])) {
          URI uri = URI.decode(nl.item(i));

          String normMimeType = URLEncoder.encode(uri.getValue(), strings[6]);
          normMimeType = normMimeType
              .replaceAll(strings[0], "")
              .replaceAll(strings[3], "")
              .replaceAll(strings[7], "")
              .replaceAll(strings[11], "")
              .replaceAll(strings[1], "")
              .replaceAll(strings[8], "");
          uri.setValue(normMimeType);
          recipCert.setURI(uri);
          break;
        }
      } catch (Exception e) {
        throw new XmlException(e.getMessage(), e);
      }
      if (nl.item(i).getLocalName().equals(strings[10])) {
        Base64Binary base64Binary = Base64Binary.decode(nl.item(i));
        recipCert.setBase64Binary(base64Binary);
        break;
      }
    }
    if (nl.getLength() == 0)
      throw new XmlException(strings[4]);
    return recipCert;
  }
}
