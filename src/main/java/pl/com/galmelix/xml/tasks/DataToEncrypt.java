/*
 * Converts an XML DOM node to a DataObject and back, taking element names from a static table that
 * the static initializer fills by XOR-unmasking parts of two packed strings. decode attaches the
 * node and, only when getState() is non-zero, keeps the first child element whose local name
 * selects URI.decode or Base64Binary.decode. A node with no child nodes at all raises an
 * XmlException whose message is also a table entry. encodeXML passes one table entry as the
 * element name to the inherited three-argument encodeXML.
 */
package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.XmlException;

public class DataToEncrypt extends DataObject {

    private static final String[] tagNames;

    static {
        String[] s = new String[5];
        int count = 0;

        // two packed strings: the first part has a fixed length, every further part is preceded by its length
        String packed = "";

        int end = packed.length();

        // Fixed length of the first part only; every later part's length is the char stored just
        // before it, read by packed.charAt(left).
        int partLength = 13;

        int xor = 91;

        boolean last = false;

        // start of string to get
        int left = -1;

        while (true) {
            left++;
            String temp = packed.substring(left, left + partLength);

            char[] chars = temp.toCharArray();
            int k = 0;
            do {
                int mask;
                // The mask cycles every seven positions, so positions 0 and 7 share one; each char
                // is XORed with xor ^ mask.
                switch (k % 7) {
                    case 0:
                        mask = 52;
                        break;
                    case 1:
                        mask = 59;
                        break;
                    case 2:
                        mask = 80;
                        break;
                    case 3:
                        mask = 2;
                        break;
                    case 4:
                        mask = 62;
                        break;
                    case 5:
                        mask = 44;
                        break;
                    default:
                        mask = 39;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (xor ^ mask));
                k++;
            } while (k < chars.length);
            String par = new String(chars).intern();

            s[count++] = par;

            // left now sits on the next part's length char, and the left++ at the loop head steps
            // past it before the substring is taken.
            left += partLength;
            if (left < end) {
                partLength = packed.charAt(left);
                continue;
            }
            if (last) {
                break;
            }
            // Switches once to the second packed string with its own first-part length and key;
            // left = -1 makes the next left++ yield 0, and last ends the loop after this string.
            last = true;
            packed = "";
            end = packed.length();
            partLength = 3;
            left = -1;
            xor = 35;
        }

        tagNames = s;
    }

    private static XmlException passThrough(XmlException ex) {
        return ex;
    }

    public static final String encryptedDataTag = tagNames[0];

    public byte[] encodeXML(String pad, String encoding) {
        return encodeXML(tagNames[4], pad, encoding);
    }

    public static DataToEncrypt decode(Node node) throws XmlException {
        int DELETEME = getState();

        DataToEncrypt inst = new DataToEncrypt();

        inst.setNode(node);

        NodeList children = node.getChildNodes();
        if (DELETEME != 0) {
            // the first URI or base64Binary child ends the scan
            for (int i = 0; i < children.getLength(); ++i) {
                // getLocalName is null for text nodes and for nodes built without namespace
                // support, so these are skipped.
                if (children.item(i).getLocalName() == null) {
                    continue;
                }
                if (children.item(i).getLocalName().equals(tagNames[3])) {
                    inst.setURI(URI.decode(children.item(i)));
                    break;
                }
                if (children.item(i).getLocalName().equals(tagNames[2])) {
                    inst.setBase64Binary(Base64Binary.decode(children.item(i)));
                    break;
                }
            }
        }

        // This counts every child node, text included, and runs after the scan, so a node holding
        // only whitespace still passes.
        if (children.getLength() == 0) throw passThrough(new XmlException(tagNames[1]));
        return inst;
    }


}
