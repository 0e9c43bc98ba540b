/*
 * Holds a list of Container2 children read from a DOM node and serialized back in order. parse
 * keeps children whose local name equals strings[0]. Unlike the column and field lists, it accepts
 * a node with no children and returns an empty list. serialize wraps the items' encoded bytes
 * between a strings[1] header line and a strings[2] closing element. The three names come from one
 * packed table decoded with a fixed key in the static block.
 */
package pl.com.galmelix.xml.element;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import pl.com.galmelix.xml.ElementCollection;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

public class ItemListElement extends ElementCollection<Container2> {
    public static final String tagName;

    /**
     * A Container2 instance is passed to the ElementCollection constructor.
     */
    public ItemListElement() {
        super(new Container2());
    }

    /**
     * Each matching child is parsed with the same position. Non-element nodes are skipped, and no
     * child count is enforced.
     */
    public static ItemListElement parse(Node node, int position) throws XmlException {
        ItemListElement result = new ItemListElement();
        result.setRoot(node);
        result.setPosition(position);
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            String name = children.item(i).getLocalName();
            if (name == null) {
                continue;
            }
            if (name.equals(strings[0])) {
                Container2 item = Container2.parse(children.item(i), position);
                result.items.add(item);
            }
        }
        return result;
    }


    public byte[] serialize(String ns, String xml_ver, String encoding) {
        XmlWriter2 enc = new XmlWriter2(xml_ver, encoding);
        // The modified flag is handed to the writer together with the prefixed header name.
        enc.writeIndentedLine(ns + strings[1], modified);
        for (int i = 0; i < items.size(); i++) {
            // Items are written in list order, each with the same namespace, version and encoding
            // as the list.
            enc.writeRawBytes(items.get(i).encode(ns, xml_ver + "", encoding));
        }
        enc.writeElement(ns + strings[2]);
        return enc.toByteArray();
    }

    /**
     * Index 0 is the child name, index 1 the header, and index 2 the closing and tag name.
     */
    private static final String[] strings;

    static {
        String[] tmp_strings = new String[3];

        int i = 0;
        // Decodes the packed string table: each segment is prefixed by its length.
        String packed = "";
        // Length of the first segment, which has no prefix char. Later lengths are read from the
        // packed text itself.
        int segmentLength = 7;
        int offset = 0;
        while (true) {
            char[] cce = packed.substring(offset, offset + segmentLength).toCharArray();
            for (int j = 0; j < cce.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 79;
                        break;
                    case 1:
                        mask = 74;
                        break;
                    case 2:
                        mask = 46;
                        break;
                    case 3:
                        mask = 5;
                        break;
                    case 4:
                        mask = 32;
                        break;
                    case 5:
                        mask = 91;
                        break;
                    default:
                        mask = 28;
                        break;
                }
                // The key is fixed at 126 with a seven-step mask cycle. For j = 4 the char is
                // XORed with 126 ^ 32.
                cce[j] = (char) (cce[j] ^ (126 ^ mask));
            }
            tmp_strings[i++] = new String(cce).intern();
            offset += segmentLength;
            if (offset < packed.length()) {
                // The next length is the prefix char's numeric value, and the loop ends when
                // offset reaches the end of packed. Three segments are needed, one per slot.
                segmentLength = packed.charAt(offset);
                offset++;
                continue;
            }
            break;
        }

        strings = tmp_strings;
        // tagName is set after strings and equals the name serialize passes to writeElement.
        tagName = strings[2];
    }
}
