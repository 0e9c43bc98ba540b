/*
 * Wraps one text-valued XML element. decode checks that the node's local name equals elementName,
 * keeps the node, and stores its first child's value, passed through DomSerializer.unwrap.
 * encodeXML serializes through the inherited encryptNamed. The static block builds the string
 * table that supplies the element name, the encode name and the error message.
 */
package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.DomSerializer;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.base.BaseXmlElement;

public class CommitmentTypeIndication extends BaseXmlElement {

    public static final String elementName;

    public CommitmentTypeIndication() {
    }

    public byte[] encodeXML(String prefix, String baseUri) {
        return encryptNamed(strings[0], prefix, baseUri);
    }

    public static CommitmentTypeIndication decode(Node node) throws XmlException {
        // When the flag is zero, the stored value is the empty string even if the element has
        // text.
        int flag = DataObject.getFlag();
        if (!node.getLocalName().equals(elementName)) throw new XmlException(strings[2]);

        CommitmentTypeIndication element = new CommitmentTypeIndication();
        element.setNode(node);
        // Only the first child is read, so an element with no children gets the empty value.
        node = node.getChildNodes().item(0);
        if (flag != 0 && node != null) {
            element.setValue(DomSerializer.unwrap(node.getNodeValue()));
        } else {
            element.setValue("");
        }
        return element;
    }
    private static final String[] strings;

    // Decodes the obfuscated string table: each chunk is XOR-ed with a rotating key.
    static {
        String[] decoded = new String[3];
        int n = 0;

        String different = "";
        int max = "".length();
        char differentHelper = '\u0018';
        int m = -1;

        while (true) {
            m++;

            // The first chunk's length is the initial helper value; each later length is read from
            // the character just before that chunk.
            char[] cs = different.substring(m, m + differentHelper).toCharArray();
            int limit = 0;
            do {
                int key;
                switch (limit % 7) {
                    case 0:
                        key = 15;
                        break;
                    case 1:
                        key = 26;
                        break;
                    case 2:
                        key = 120;
                        break;
                    case 3:
                        key = 45;
                        break;
                    case 4:
                        key = 20;
                        break;
                    case 5:
                        key = 28;
                        break;
                    default:
                        key = 2;
                        break;
                }
                // The mask for each character is 82 XOR a per-position key, and the keys repeat
                // every seven characters.
                cs[limit] = (char) (cs[limit] ^ (82 ^ key));
                limit++;
            } while (limit < cs.length);

            decoded[n++] = new String(cs).intern();
            if ((m += differentHelper) < max) {
                differentHelper = different.charAt(m);
                continue;
            }
            break;
        }

        strings = decoded;
        // Assigned last because it reads from the finished table.
        elementName = strings[1];
    }
}
