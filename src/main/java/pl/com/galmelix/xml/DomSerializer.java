/*
 * Turns DOM documents and nodes into byte arrays by running a default JAXP Transformer into an
 * in-memory stream. The node path goes through serialize, whose output depends on the shared
 * XmlNodeBase config: when the config is null, no transform runs and an empty array comes back.
 * The output property used for indenting comes from a two-entry table built once in the static
 * initializer.
 */
package pl.com.galmelix.xml;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;


public class DomSerializer {

  /**
   * Returns the argument unchanged, null included.
   */
  public static String unwrap(String input) throws XmlException {
    return (input);
  }

  public static byte[] toBytes(Document input) throws UnsupportedEncodingException {
    byte[] tmp = null;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Transform failures are printed and swallowed, so the caller gets whatever bytes were written
    // before the failure, possibly none.
    try {
      TransformerFactory.newInstance().newTransformer().transform(new DOMSource(input), new StreamResult(out));
    } catch (Exception e) {
      e.printStackTrace();
    }
    tmp = out.toByteArray();
    return (tmp);
  }

  /**
   * Same as serialize with no extra output property set.
   */
  public static byte[] toBytes(Node input) throws XmlException {
    byte[] tmp = null;
    tmp = serialize(input, false);
    return (tmp);
  }

  /**
   * Serializes a DOM node, optionally setting an output property on the transformer.
   */
  public static byte[] serialize(Node input, boolean indent) throws XmlException {
    String[] config = XmlNodeBase.getConfig();
    byte[] tmp = null;
    try {
      DOMSource domSource = new DOMSource(input);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      StreamResult streamResult = new StreamResult(out);
  
      TransformerFactory tf = TransformerFactory.newInstance();
      Transformer serializer = tf.newTransformer();
  
      // With a null shared config the transform is skipped and the result is an empty array, not
      // an error.
      if (config != null) {
        if (indent) {
          // Entry 0 is used as the property name and entry 1 as its value.
          serializer.setOutputProperty(outputProperties[0], outputProperties[1]);
        }
  
        serializer.transform(domSource, streamResult);
      }
      tmp = out.toByteArray();
    } catch (Exception e) {
      // Any failure, from building the transformer, setting the property or transforming, is
      // rethrown wrapped with its message and cause.
      throw (new XmlException(e.getMessage(), e));
    }
    return (tmp);
  }

  private static final String[] outputProperties;
  static
  {
    // Each entry is built by XOR-ing the characters of one segment of s with 67 combined with a
    // mask chosen by position modulo 7. After each segment, the character just past it gives the
    // length of the next segment.
    String[] vals = new String[2];
    int count = 0;
    String s = "";
    int length = "".length();
    int partLength = 20;
    int pos = -1;
    while (true)
    {
      pos++;
      char[] chars = s.substring(pos, pos + partLength).toCharArray();
      int n = 0;
      // at least one character is decoded, even for an empty part
      do
      {
        int mask;
        switch (n % 7)
        {
        case 0:
          mask = 61;
          break;
        case 1:
          mask = 51;
          break;
        case 2:
          mask = 62;
          break;
        case 3:
          mask = 5;
          break;
        case 4:
          mask = 16;
          break;
        case 5:
          mask = 119;
          break;
        default:
          mask = 43;
          break;
        }
        chars[n] = (char) (chars[n] ^ (67 ^ mask));
        n++;
      } while (n < chars.length);
      vals[count++] = new String(chars).intern();
      if ((pos += partLength) >= length)
        break;
      partLength = s.charAt(pos);
    }
    outputProperties = vals;
  }
}
