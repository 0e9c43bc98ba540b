/*
 * Holds one boolean flag read from a DOM node's first child text via Boolean.parseBoolean, so any
 * text other than "true" in any letter case yields false, and builds NODE_NAME at class load.
 */
package pl.com.galmelix.crypto.settings;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.DomSerializer;
import pl.com.galmelix.xml.XmlException;

public class BooleanSetting3 {

    public static final String NODE_NAME;

    private boolean enabled = false;

    static {
        // расшифровка строковой константы
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            // Each char is XORed with 81 combined with the key that mask gives for its position.
            chars[index] ^= (char) (81 ^ mask(index));
            index++;
        } while (index < chars.length);
        NODE_NAME = new String(chars).intern();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public static BooleanSetting3 parse(Node node) throws XmlException {
        BooleanSetting3 ss = new BooleanSetting3();
        NodeList nodes = node.getChildNodes();
        // Only the first child node is read, and its value passes through DomSerializer.unwrap
        // before parsing.
        String value = DomSerializer.unwrap(nodes.item(0)
                .getNodeValue());
        // parseBoolean returns false for null as well.
        Boolean b = Boolean.parseBoolean(value);
        ss.setEnabled(b);
        return ss;
    }

    private static int mask(int index) {
        // Keys repeat every seven positions, so mask(9) returns 53, like mask(2).
        switch (index % 7) {
            case 0:
                return 85;
            case 1:
                return 125;
            case 2:
                return 53;
            case 3:
                return 123;
            case 4:
                return 35;
            case 5:
                return 25;
            default:
                return 86;
        }
    }
}
