/*
 * Turns a DOM node into a certificate reference held either as a URI or as Base64 binary, and
 * encodes it back through the inherited three-argument encodeXML. A static initializer fills a
 * string table that supplies the tag name, the two child names matched in decode and the exception
 * message.
 */
package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.XmlException;

public class VerifyingCertificate extends DataObject {
    /**
     * Index 1 becomes tagName, 2 and 3 are the child local names decode matches, and 4 is the
     * decode error message.
     */
    private static final String strings[]; // filled in by the static initializer

    public VerifyingCertificate() {
        super();
    }

    // filled in by the static initializer
    public static final String tagName;

    static {
        // Decodes the string table: two packed literals, each a run of
        // length-prefixed parts scrambled with a per-literal key.
        final String values[] = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u0014';
        int offset = -1;
        // Each character is XORed with key ^ mask, where the mask cycles through seven values by
        // position; the second literal restarts with key 1 and a first part length of 12.
        int key = 71;
        boolean lastLiteral = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            // the first character is processed even for parts shorter than two characters
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 25;
                        break;
                    case 1:
                        mask = 18;
                        break;
                    case 2:
                        mask = 112;
                        break;
                    case 3:
                        mask = 77;
                        break;
                    case 4:
                        mask = 6;
                        break;
                    case 5:
                        mask = 19;
                        break;
                    default:
                        mask = 3;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            values[count++] = new String(chars).intern();
            // After a part, offset lands on the next length character, and the loop's offset++
            // steps past it before slicing.
            offset += partLength;
            if (offset < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            // Only the second literal's end stops the loop; the first literal's end swaps in the
            // second literal and its key.
            if (lastLiteral) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = '\f';
            offset = -1;
            key = 1;
            lastLiteral = true;
        }

        strings = values;
        tagName = strings[1];
    }

    public byte[] encodeXML(String n, String algId) {
        return encodeXML(strings[0], n, algId);
    }

    public static VerifyingCertificate decode(Node n) throws XmlException {
        VerifyingCertificate value = new VerifyingCertificate();
        value.setNode(n);
        NodeList l = n.getChildNodes();
        // only the first URI or Base64Binary child is taken
        for (int i = 0; i < l.getLength(); i++) {
            // Nodes without a local name, such as text nodes, are skipped.
            if (l.item(i).getLocalName() != null) {
                if (l.item(i).getLocalName().equals(strings[2])) {
                    URI uri = URI.decode(l.item(i));
                    value.setURI(uri);
                    break;
                } else if (l.item(i).getLocalName().equals(strings[3])) {
                    Base64Binary binary = Base64Binary.decode(l.item(i));
                    value.setBase64Binary(binary);
                    break;
                }
            }
        }
        // Only the child count is checked, so a node with children but no URI or Base64Binary
        // child still returns a value with neither set.
        if (l.getLength() != 0)
            return value;
        else
            throw new XmlException(strings[4]);
    }
}
