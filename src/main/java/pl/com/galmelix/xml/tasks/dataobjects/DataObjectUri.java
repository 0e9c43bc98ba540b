/*
 * Binds a DOM element to a DataObjectUri value. A static initializer fills a table of tag names by
 * XOR-transforming character blocks. encodeToBytes writes the object under the element name taken
 * from that table. decode walks the element's children to attach either a URI or a Base64Binary
 * child, and builds its error message from the same table.
 */
package pl.com.galmelix.xml.tasks.dataobjects;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.tasks.Base64Binary;
import pl.com.galmelix.xml.tasks.DataObject;
import pl.com.galmelix.xml.tasks.URI;

/**
 * Represents <code>DataObjectUri</code> object.
 */
public class DataObjectUri extends DataObject {

    /**
     * Filled once in the static initializer: index 3 is the element name, 2 and 1 are the child
     * tags decode matches, and 0 and 4 frame its error message.
     */
    private static final String[] tagNames;

    public static String elementName;

    static {
        String t1 = "";

        String[] names = new String[5];
        int index = 0;
        int len = t1.length();
        int pos = -1;
        // chr is the length of the current block and i is the base XOR value; both change when the
        // second block starts.
        char chr = 24;
        int i = 32;
        boolean lastBlock = false;
        for (;;) {
            pos++;

            String blockAsString =
                    new String(t1.substring(pos, pos + chr));

            char[] out = blockAsString.toCharArray();
            int count = 0;
            // The first character is always decoded, whatever the block length.
            do {
                // Each char is XORed with i combined with one of seven constants picked by its
                // position modulo 7, so the key pattern repeats every seven characters.
                switch(count % 7) {
                case 0:
                    out[count] = (char) (out[count] ^ (i ^ 0x2B));
                    break;
                case 1:
                    out[count] = (char) (out[count] ^ (i ^ 0x7E));
                    break;
                case 2:
                    out[count] = (char) (out[count] ^ (i ^ 0x4B));
                    break;
                case 3:
                    out[count] = (char) (out[count] ^ (i ^ 0x48));
                    break;
                case 4:
                    out[count] = (char) (out[count] ^ (i ^ 0x4D));
                    break;
                case 5:
                    out[count] = (char) (out[count] ^ (i ^ 0x10));
                    break;
                default:
                    out[count] = (char) (out[count] ^ (i ^ 0x06));
                }
                count++;
            } while (out.length > count);

            names[index++] = new String(out).intern();

            // Blocks are length-prefixed: with a first length of 24, the block covers positions 0
            // to 23, pos becomes 24, the char there gives the next length, and pos++ starts that
            // block at 25.
            if ((pos += chr) < len) {
                //get next item
                chr = t1.charAt(pos);
            } else if (!lastBlock) {
                // Continue with the second encoded block and its key.
                t1 = "";
                len = t1.length();
                chr = 21;
                pos = -1;
                i = 122;
                lastBlock = true;
            } else {
                break;
            }
        }

        tagNames = names;

        elementName = tagNames[3];
    }


    public byte[] encodeToBytes(String namespace, String localName) {
        return encodeXML(elementName, namespace, localName);
    }

    public static DataObjectUri decode(Node node) throws Exception {

        final DataObjectUri result = new DataObjectUri();

        // A non-null value skips the child loop, leaving the result with only its node set.
        int[] counters = ControlFlags.get();

        result.setNode(node);

        NodeList list = node.getChildNodes();

        int i = 0;

        // Reading stops at the first URI or Base64Binary child.
        for (; counters == null && i < list.getLength(); i++) {
            String tagNameQ = list.item(i).getLocalName();

            if (tagNameQ == null) {
                continue;
            }

            if (tagNameQ.equals(tagNames[2])) {
                result.setURI(URI.decode(list.item(i)));
                break;
            }

            if (list.item(i).getLocalName().equals(tagNames[1])) {
                result.setBase64Binary(Base64Binary.decode(list.item(i)));
                break;
            }
        }

        // Only a node with no children throws; children that match neither tag give a result with
        // no URI and no Base64Binary.
        if (list.getLength() == 0)
            throw new Exception(tagNames[0] + elementName + tagNames[4]);
        return result;
    }

}
