/*
 * Wraps a single CryptoSettings entry for XML. The static initializer decodes three tag names from
 * one packed string. encode writes the entry's encrypted bytes between tags 1 and 2. parse builds
 * the entry from a matching child element, reading only the first child when
 * Settings.getNodeHolders() is non-null.
 */
package pl.com.galmelix.crypto.settings;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

public class EntrySettings {

    /**
     * Must be set before encode, which calls its encrypt method for the element body.
     */
    private CryptoSettings entry = null;

    public static final String rootTag;

    private static final String[] tags;
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int length = packed.length();
        // The first chunk is a fixed 18 characters, and each later chunk's length is the character
        // just before it.
        int chunkLength = 18;
        int offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decode(packed.substring(offset, offset + chunkLength), 53);
            offset += chunkLength;
            if (offset >= length) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        tags = decoded;
        rootTag = tags[2];
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        // a single character is decoded before the length is checked
        do {
            int salt;
            // Seven salts repeat by position, so index 9 uses 9 % 7 = 2 and salt 77; each
            // character is XORed with key XOR salt.
            switch (i % 7) {
            case 0:
                salt = 62;
                break;
            case 1:
                salt = 23;
                break;
            case 2:
                salt = 77;
                break;
            case 3:
                salt = 93;
                break;
            case 4:
                salt = 16;
                break;
            case 5:
                salt = 59;
                break;
            default:
                salt = 8;
                break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ salt));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    /**
     * @return the entry
     */
    public CryptoSettings getEntry() {
        return entry;
    }

    /**
     * @param entry the entry to set
     */
    public void setEntry(CryptoSettings entry) {
        this.entry = entry;
    }

    /**
     * The bytes from entry.encrypt go in unescaped, unlike text written through writeEscaped.
     */
    public byte[] encode(String encoding) throws Exception {
        XmlWriter2 xw = new XmlWriter2("", encoding);
        xw.writeIndentedLine(tags[1], true);
        xw.writeRawBytes(entry.encrypt(encoding));
        xw.writeElement(tags[2]);
        return xw.toByteArray();
    }

    /**
     * Without holders, every child named tags[0] is parsed and the last one wins; the entry stays
     * null if none matches.
     */
    public static EntrySettings parse(Node node) throws XmlException {
        NodeHolder[] holders = Settings.getNodeHolders();
        EntrySettings res = new EntrySettings();
        NodeList nodes = node.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            String localName = nodes.item(i).getLocalName();
            if (localName == null && holders == null) {
                continue;
            }
            if (localName.equals(tags[0])) {
                res.setEntry(CryptoSettings.fromXml(nodes.item(i)));
            }
            // with holders present only the first child is read
            if (holders != null) {
                break;
            }
        }
        return res;
    }
}
