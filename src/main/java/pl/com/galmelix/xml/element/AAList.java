/*
 * Holds a list of AAItem elements and moves it between a DOM tree and XML bytes. parse walks the
 * children of a node, passes each child whose local name matches the item tag to AAItem.parse, and
 * collects the results. serialize writes an opening line, then each item's own serialized bytes,
 * then a closing element. The static initializer fills the tag names and the public label once,
 * before either method runs, and both methods read the shared pool from Base.getPool().
 */
package pl.com.galmelix.xml.element;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import pl.com.galmelix.xml.ElementCollection;
import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

public class AAList extends ElementCollection<AAItem> {

    /**
     * Filled by decode in the static block. Entry 1 opens the list when writing, entry 2 closes it
     * and also serves as label, entry 3 names item children when parsing, and entry 0 is the
     * message for a node with no children.
     */
    private static final String[] tagNames;

    public static final String label;

    static {
        String[] decoded = new String[4];
        // The second call starts storing at the count the first call returned, so the two runs
        // fill consecutive slots of the four-entry array.
        int count = decode("", 52, 45, decoded, 0);
        decode("", 23, 37, decoded, count);
        tagNames = decoded;
        label = tagNames[2];
    }

    /**
     * Splits the encoded text into length-prefixed chunks, XORs each chunk with the key
     * and the position mask and stores the results from the given index on.
     */
    private static int decode(String encoded, int firstLength, int key, String[] target, int index) {
        int length = encoded.length();
        int chunkLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] c = encoded.substring(position, position + chunkLength).toCharArray();
            int i = 0;
            do {
                // Each char is XORed with key ^ mask(i), and XOR undoes itself, so applying the
                // same key and mask again restores the input.
                c[i] = (char) (c[i] ^ (key ^ mask(i)));
                i++;
            } while (i < c.length);
            target[index++] = new String(c).intern();
            position += chunkLength;
            if (position >= length) {
                return index;
            }
            // After the first chunk, the char at the current position gives the next chunk's
            // length, and the pos++ at the top of the loop steps past that char.
            chunkLength = encoded.charAt(position);
        }
    }

    /**
     * The mask repeats every seven positions, so indices 0, 7 and 14 all get 54 and index 8 gets
     * 18.
     */
    private static int mask(int position) {
        switch (position % 7) {
        case 0: return 54;
        case 1: return 18;
        case 2: return 19;
        case 3: return 22;
        case 4: return 64;
        case 5: return 1;
        default: return 17;
        }
    }

    public AAList() {
        super(new AAItem());
    }

    public byte[] serialize(String prefix, String encoding, String indent) {
        NodeHolder[] pool = Base.getPool();
        XmlWriter2 xml = new XmlWriter2(encoding, indent);
        // The opening tag is written together with the modified flag inherited from
        // ElementCollection.
        xml.writeIndentedLine(prefix + tagNames[1], modified);
        int i = 0;
        while (i < items.size()) {
            // Each item serializes itself with the same prefix, encoding and indent, and its bytes
            // are appended as they are, without re-encoding.
            xml.writeRawBytes(items.get(i).serialize(prefix, encoding + "", indent));
            i++;
            if (pool == null) {
                // without a pool only the first element is written and the closing tag is skipped
                return xml.toByteArray();
            }
        }
        xml.writeElement(prefix + tagNames[2]);
        return xml.toByteArray();
    }

    public static AAList parse(Node node, int position) throws XmlException {
        AAList collection = new AAList();
        collection.setNode(node);
        collection.setPosition(position);
        NodeList children = node.getChildNodes();
        NodeHolder[] pool = Base.getPool();
        for (int i = 0; i < children.getLength(); i++) {
            if (pool == null) {
                break;
            }
            String localName = children.item(i).getLocalName();
            // DOM gives text and comment children a null local name, and those children are
            // skipped here.
            if (localName == null) {
                continue;
            }
            // Only children whose local name equals tagNames[3] become items, and each item is
            // parsed with the same position as the list itself.
            if (localName.equals(tagNames[3])) {
                AAItem element = AAItem.parse(children.item(i), position);
                collection.items.add(element);
            }
        }
        try {
            // The check runs after the loop. A node with no child nodes at all is rejected with
            // tagNames[0], while a node whose children include no matching element still yields an
            // empty list.
            if (children.getLength() == 0) {
                throw new XmlException(tagNames[0]);
            }
            return collection;
        } catch (XmlException e) {
            // propagate hands back its argument unchanged, so the caught exception is rethrown as
            // it is.
            throw propagate(e);
        }
    }

    private static XmlException propagate(XmlException e) {
        return e;
    }

}
