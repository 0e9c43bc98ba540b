/*
 * Serializes and parses an XML element that holds a list of encoded items. serialize writes an
 * opening line from the string table, then each item's own bytes, then a closing element. parse
 * walks a DOM node's children and turns each child whose local name matches a table entry into an
 * XmlEncoder in the items list. Both methods read Base.getPool() and behave differently when it is
 * null.
 */
package pl.com.galmelix.xml.element;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;
import pl.com.galmelix.xml.base.XmlEncoder;

/**
 * XML element holding a list of encodable items.
 */
public class ItemList extends NodeHolder {

    public static final String ITEM_LIST_TAG;
    /**
     * Entries must be XmlEncoder instances, because serialize casts each one and any other type
     * fails with ClassCastException.
     */
    private ArrayList items = new ArrayList();
    private static final String[] strings;

    public ArrayList getItems() {
        return items;
    }

    public void setItems(ArrayList items) {
        // The list is stored as given rather than copied, so later changes by the caller show up
        // in serialize output.
        this.items = items;
    }

    public byte[] serialize(String indent, String innerIndent, String encoding) {
        XmlWriter2 writer = new XmlWriter2(innerIndent, encoding);
        NodeHolder[] pool = Base.getPool();
        writer.writeIndentedLine((indent + (strings[0])), modified);
        for (int i = 0; i < items.size(); i++) {
            // Each item encodes itself with the same indent and innerIndent, and its bytes are
            // appended unchanged.
            writer.writeRawBytes(((XmlEncoder) items.get(i)).encode(indent, (innerIndent + ""), encoding));
            if (pool == null) {
                // Without a pool the closing tag is not written.
                return writer.toByteArray();
            }
        }
        // The closing element uses strings[2], the same string that is exposed as ITEM_LIST_TAG.
        writer.writeElement((indent + (strings[2])));
        return writer.toByteArray();
    }

    public static ItemList parse(Node sourceNode, int position)
            throws XmlException {
        NodeHolder[] pool = Base.getPool();
        ItemList result = new ItemList();
        result.setNode(sourceNode);
        result.setPosition(position);
        NodeList childNodes = sourceNode.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            String localName = childNodes.item(i).getLocalName();
            if (pool != null) {
                // getLocalName returns null for non-element DOM nodes such as text, so with a pool
                // those children are skipped.
                if (localName == null) {
                    continue;
                }
                localName = childNodes.item(i).getLocalName();
            }
            // Children with other names are ignored, and matches are added in document order.
            if (localName.equals(strings[1])) {
                XmlEncoder xmlencoder = XmlEncoder
                        .parse(childNodes.item(i));
                result.items.add(xmlencoder);
            }
            if (pool == null) {
                // Without a pool only the first child is read.
                break;
            }
        }
        return result;
    }

    private static XmlException rethrow(XmlException cause) {
        return cause;
    }

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\n';
        int key = 75;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                case 0:
                    mask = 96;
                    break;
                case 1:
                    mask = 58;
                    break;
                case 2:
                    mask = 28;
                    break;
                case 3:
                    mask = 29;
                    break;
                case 4:
                    mask = 68;
                    break;
                case 5:
                    mask = 109;
                    break;
                default:
                    mask = 23;
                    break;
                }
                // Each character is XORed with key XOR a mask picked by its index modulo 7; for k
                // = 8, k % 7 = 1 gives mask 58, so the XOR value is 75 ^ 58 = 113.
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            decoded[count++] = new String(chars).intern();
            // The character after a chunk gives the next chunk's length, and the loop stops once
            // pos passes the end of the text.
            if ((pos += chunkLength) < length) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            break;
        }
        strings = decoded;
        // Assigned after strings is set, so it holds the third decoded entry.
        ITEM_LIST_TAG = strings[2];
    }

}
