/*
 * Holds one boolean flag read from an XML DOM node. parse takes the value of the node's first
 * child, passes it through DomSerializer.unwrap and converts it with Boolean.parseBoolean, so any
 * text other than a case-insensitive "true" gives false. The TEXT constant is built once at class
 * load by decode.
 */
package pl.com.galmelix.crypto.settings;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.DomSerializer;
import pl.com.galmelix.xml.XmlException;

public class BooleanSetting {
  private boolean enabled = false;
  public static final String TEXT = decode("");

  public boolean getEnabled() {
    return enabled;
  }

  public void setEnabled(boolean value) {
    enabled = value;
  }

  public static BooleanSetting parse(Node node)
    throws XmlException
  {
    BooleanSetting setting = new BooleanSetting();
    // The node must have at least one child, because only item(0) is read; a node with no children
    // gives a null from item(0) and fails here.
    String text = DomSerializer.unwrap(node.getChildNodes().item(0).getNodeValue());
    boolean value = Boolean.parseBoolean(text);
    setting.setEnabled(value);
    return setting;
  }

  // Reverses the XOR obfuscation of a string constant.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    int n = 0;
    do {
      // Each char is XORed with 40 ^ mask(n), where mask repeats every 7 positions; at n = 0 that
      // is 40 ^ 85 = 125.
      chars[n] = (char) (chars[n] ^ (40 ^ mask(n)));
      n++;
    } while (n < chars.length);
    return new String(chars).intern();
  }

  private static int mask(int index) {
    switch (index % 7) {
      case 0:
        return 85;
      case 1:
        return 120;
      case 2:
        return 5;
      case 3:
        return 31;
      case 4:
        return 49;
      case 5:
        return 20;
      default:
        return 91;
    }
  }
}
