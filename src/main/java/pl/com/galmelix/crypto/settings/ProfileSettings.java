/*
 * Reads a profile from XML, and keeps only an optional provider flag parsed by BooleanSetting. Tag
 * names come from two chunks of one packed string, which the static initializer decodes. The first
 * is rootTag, and the second names the provider child element. No serialization method is defined,
 * so the class only reads data.
 */
package pl.com.galmelix.crypto.settings;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;

public class ProfileSettings {

    public static final String rootTag;

    /**
     * Package-private, and null until parse finds a child named tags[1].
     */
    BooleanSetting provider;

    private static final String[] tags;
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int length = packed.length();
        // The first chunk is 9 characters long, and the character that follows gives the second
        // chunk's length.
        int chunkLength = 9;
        int offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decode(packed.substring(offset, offset + chunkLength), 91);
            offset += chunkLength;
            if (offset >= length) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        tags = decoded;
        rootTag = tags[0];
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        // a single character is decoded before the length is checked
        do {
            int salt;
            // Salts repeat every seven characters, so index 7 reuses salt 10; each character is
            // XORed with key XOR salt.
            switch (i % 7) {
            case 0:
                salt = 10;
                break;
            case 1:
                salt = 34;
                break;
            case 2:
                salt = 50;
                break;
            case 3:
                salt = 113;
                break;
            case 4:
                salt = 114;
                break;
            case 5:
                salt = 46;
                break;
            default:
                salt = 92;
                break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ salt));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public ProfileSettings() {
        provider = null;
    }

    public BooleanSetting getProvider() {
        return provider;

    }

    /**
     * Without holders, the first child named tags[1] is parsed and the method returns at once, so
     * later matches are ignored. If nothing matches, provider stays null.
     */
    public static ProfileSettings parse(Node node) throws XmlException {
        NodeHolder[] holders = Settings.getNodeHolders();
        ProfileSettings res = new ProfileSettings();
        NodeList nodes = node.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            String localName = nodes.item(i).getLocalName();
            if (localName == null && holders == null) {
                continue;
            }
            if (localName.equals(tags[1])) {
                res.provider = BooleanSetting.parse(nodes.item(i));
                if (holders == null) {
                    return res;
                }
            }
            // with holders present only the first child is read
            if (holders != null) {
                return res;
            }
        }
        return res;
    }

}
