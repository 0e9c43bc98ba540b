/*
 * Holds a list of Field children parsed from a DOM node and written back out. parse keeps children
 * whose local name equals strings[0]. It throws only when the node has no child nodes at all,
 * using strings[3] as the message. serialize writes strings[1] with the modified flag, each
 * Field's encoding in order, then strings[2]. The four names are decoded in the static block from
 * two packed parts with different keys, and that must finish before any other member runs.
 */
package pl.com.galmelix.xml.element;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import pl.com.galmelix.xml.ElementCollection;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

public class FieldListElement extends ElementCollection<Field> {
    /**
     * Set from strings[2], the same name serialize closes with.
     */
    public static final String tagName;

    /**
     * Every matched child gets the same position, and items keep document order.
     */
    public static FieldListElement parse(Node node, int position) throws XmlException {
        FieldListElement result = new FieldListElement();
        result.setRoot(node);
        result.setPosition(position);
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            String name = children.item(i).getLocalName();
            // Nodes without a local name, such as text or comments, are skipped rather than
            // compared.
            if (name == null) {
                continue;
            }
            if (name.equals(strings[0])) {
                Field item = Field.parse(children.item(i), position);
                result.items.add(item);
            }
        }
        // The test counts all children, so non-matching or text-only content still returns an
        // empty list instead of throwing.
        if (children.getLength() == 0)
            throw new XmlException(strings[3]);
        return result;
    }


    public byte[] serialize(String ns, String xml_ver, String encoding) {
        XmlWriter2 enc = new XmlWriter2(xml_ver, encoding);
        enc.writeIndentedLine(ns + strings[1], modified);
        for (int i = 0; i < items.size(); i++) {
            // xml_ver + "" passes the same text on, turning a null into "null".
            enc.writeRawBytes(items.get(i).encode(ns, xml_ver + "", encoding));
        }
        enc.writeElement(ns + strings[2]);
        return enc.toByteArray();
    }

    public FieldListElement() {
        super(new Field());
    }

    /**
     * Index 0 is the child name, index 1 the header, index 2 the tag and closing name, and index 3
     * the empty-node message.
     */
    private static final String[] strings;

    static {
        String[] tmp_strings = new String[4];

        int i = 0;
        // Decodes two packed string tables in turn: each segment is prefixed by its length.
        String packed = "";
        // First-pass key; the second pass uses 8. For j = 8, 8 % 7 = 1, so mask 12 applies and the
        // char is XORed with 74 ^ 12.
        int key = 74;
        int segmentLength = 8;
        int offset = 0;
        boolean secondPart = false;
        while (true) {
            char[] cce = packed.substring(offset, offset + segmentLength).toCharArray();
            for (int j = 0; j < cce.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 3;
                        break;
                    case 1:
                        mask = 12;
                        break;
                    case 2:
                        mask = 111;
                        break;
                    case 3:
                        mask = 85;
                        break;
                    case 4:
                        mask = 49;
                        break;
                    case 5:
                        mask = 37;
                        break;
                    default:
                        mask = 64;
                        break;
                }
                cce[j] = (char) (cce[j] ^ (key ^ mask));
            }
            tmp_strings[i++] = new String(cce).intern();
            offset += segmentLength;
            if (offset < packed.length()) {
                // The prefix char's numeric value is the next segment's length, and the char
                // itself is skipped by offset++.
                segmentLength = packed.charAt(offset);
                offset++;
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            // The second pass restarts at offset 0 with its own first length of 9. Its segments
            // fill the slots left after the first pass.
            packed = "";
            key = 8;
            segmentLength = 9;
            offset = 0;
        }

        strings = tmp_strings;
        // Unlike the other lists, tagName takes index 2 here, matching the closing name in
        // serialize.
        tagName = strings[2];
    }
}
