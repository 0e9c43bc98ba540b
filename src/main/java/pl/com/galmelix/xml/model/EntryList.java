/*
 * Converts between a DOM list element and an ordered list of Block entries. parse collects the
 * children whose local name matches a table entry. toBytes writes the list back through
 * XmlWriter2, putting each Block's own bytes inside the tag named by ENTRY_TAG. The names come
 * from a string table that the static initializer builds once, in the same chunked XOR way as
 * Document2. A non-null Binding.getHolders() cuts both methods short.
 */
package pl.com.galmelix.xml.model;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

public class EntryList extends NodeHolder {

    public static final String ENTRY_TAG;

    public ArrayList<Block> getEntries() {
        return entries;
    }

    public void setEntries(ArrayList<Block> entries) {
        this.entries = entries;
    }

    /**
     * Starts as an empty list rather than null, so a list made by the constructor, or returned
     * early by parse, holds no entries.
     */
    private ArrayList<Block> entries = new ArrayList<Block>();

    /**
     * The element's own name is checked against entry 2 only when there are no holders. With
     * holders present, the list returns at the first child with its initial empty entries.
     */
    public static EntryList parse(Node node) throws Exception {
        NodeHolder[] holders = Binding.getHolders();
        EntryList l = new EntryList();
        if (holders == null && !node.getLocalName().equals(strings[2])) {
            throw new XmlException(strings[0]);
        }
        NodeList children = node.getChildNodes();
        // This list is set only after the loop finishes, so the early return keeps the default
        // list.
        ArrayList<Block> entries = new ArrayList<Block>();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (holders != null) {
                return l;
            }
            // The null test comes first because non-element children have no local name. Only
            // children named by entry 3 become Blocks, kept in document order.
            if (child.getLocalName() != null && child.getLocalName().equals(strings[3])) {
                entries.add(Block.fromNode(child));
            }
        }
        l.setEntries(entries);
        return l;
    }

    /**
     * Writes the opening line with the inherited modified value, then each Block's bytes in list
     * order, then calls writeElement with the same tag. With holders present, only the opening
     * line is written.
     */
    public byte[] toBytes(String prefix, String namespace) {
        XmlWriter2 writer = new XmlWriter2(prefix, namespace);
        NodeHolder[] holders = Binding.getHolders();
        writer.writeIndentedLine(strings[1], modified);
        if (holders == null) {
            // setEntries can store null, and then the Block loop is skipped.
            if (entries != null) {
                Iterator<Block> iterator = entries.iterator();
                while (iterator.hasNext()) {
                    writer.writeRawBytes(iterator.next().toBytes(prefix, namespace));
                    if (holders != null) {
                        return writer.toByteArray();
                    }
                }
            }
            writer.writeElement(strings[1]);
        }
        return writer.toByteArray();
    }
    private static final String[] strings;

    static {
        // Four names are decoded here. Entry 1 also becomes ENTRY_TAG, which toBytes uses as its
        // tag.
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        int chunkLength = 57;
        int pos = -1;
        int key = 66;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 100;
                        break;
                    case 1:
                        mask = 90;
                        break;
                    case 2:
                        mask = 39;
                        break;
                    case 3:
                        mask = 40;
                        break;
                    case 4:
                        mask = 35;
                        break;
                    case 5:
                        mask = 1;
                        break;
                    default:
                        mask = 31;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = ""
                    .length();
            chunkLength = 28;
            pos = -1;
            key = 45;
            secondPart = true;
        }
        strings = decoded;
        ENTRY_TAG = strings[1];
    }
}
