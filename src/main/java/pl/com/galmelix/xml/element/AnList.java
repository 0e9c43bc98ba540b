/*
 * Holds a list of AnItem elements for round trips between a DOM node and serialized XML. parse
 * collects the children whose local name equals the item tag and turns each one into an element
 * through AnItem.parse. serialize emits an opening line, then each item's own bytes, then a
 * closing element. The static block sets the tag names and label before use, and both methods
 * check the pool from Base.getPool().
 */
package pl.com.galmelix.xml.element;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import pl.com.galmelix.xml.ElementCollection;
import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

public class AnList extends ElementCollection<AnItem> {

    /**
     * Set by the static block. Entry 1 opens the list on output, entry 2 closes it and is also the
     * label, entry 0 is the item child name, and entry 3 is the message for a node without
     * children.
     */
    private static final String[] tagNames;

    public static final String label;

    static {
        String[] decoded = new String[4];
        // The second decode call writes from the index the first call returned, so the results
        // land side by side in the four slots.
        int count = decode("", 23, 39, decoded, 0);
        decode("", 24, 88, decoded, count);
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
        int pos = -1;
        while (true) {
            pos++;
            char[] c = encoded.substring(pos, pos + chunkLength).toCharArray();
            int t3 = 0;
            do {
                // Each char is combined with key ^ mask(t3). The step is its own inverse, so
                // repeating it with the same values restores the chunk.
                c[t3] = (char) (c[t3] ^ (key ^ mask(t3)));
                t3++;
            } while (t3 < c.length);
            target[index++] = new String(c).intern();
            pos += chunkLength;
            if (pos >= length) {
                return index;
            }
            // Between chunks, one char holds the next chunk's length, and pos++ at the loop start
            // skips over it.
            chunkLength = encoded.charAt(pos);
        }
    }

    /**
     * Seven values repeat in turn: positions 0 and 7 map to 122, and position 10 maps to 105.
     */
    private static int mask(int position) {
        switch (position % 7) {
        case 0: return 122;
        case 1: return 10;
        case 2: return 6;
        case 3: return 60;
        case 4: return 105;
        case 5: return 127;
        default: return 112;
        }
    }

    public AnList() {
        super(new AnItem());
    }

    public byte[] serialize(String prefix, String encoding, String indent) {
        XmlWriter2 xml = new XmlWriter2(encoding, indent);
        NodeHolder[] pool = Base.getPool();
        // The opening tag is paired with the modified flag from ElementCollection.
        xml.writeIndentedLine(prefix + tagNames[1], modified);
        int i = 0;
        while (i < items.size()) {
            // Item bytes are appended unchanged, and every item is serialized with the same
            // prefix, encoding and indent as the list.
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

    public static AnList parse(Node node, int position) throws XmlException {
        AnList collection = new AnList();
        NodeHolder[] pool = Base.getPool();
        collection.setNode(node);
        collection.setPosition(position);
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (pool == null) {
                break;
            }
            String localName = children.item(i).getLocalName();
            // Child nodes with a null local name, such as text and comments under DOM, are
            // ignored.
            if (localName == null) {
                continue;
            }
            // Children whose local name equals tagNames[0] become items, parsed with the position
            // the list was given.
            if (localName.equals(tagNames[0])) {
                AnItem element = AnItem.parse(children.item(i), position);
                collection.items.add(element);
            }
        }
        try {
            // Because this runs after the loop, only a node with no child nodes at all raises
            // tagNames[3]. A node with children but no matches returns an empty list.
            if (children.getLength() == 0) {
                throw new XmlException(tagNames[3]);
            }
            return collection;
        } catch (XmlException e) {
            // propagate returns its argument as it is, so the original exception reaches the
            // caller.
            throw propagate(e);
        }
    }

    private static XmlException propagate(XmlException e) {
        return e;
    }

}
