/*
 * Turns a DOM element into a Metadata object that holds a string map. parse checks the element's
 * local name against a tag table, passes each matching child element to Binding.parse, and stores
 * the key and value it yields. The static initializer fills the tag table and ROOT_NAME when the
 * class loads, so both are set before parse can run.
 */
package pl.com.galmelix.xml.model;

import java.util.HashMap;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;

@SuppressWarnings("all")
public class Metadata extends NodeHolder {
    public static final String ROOT_NAME;
    private HashMap<String, String> values;
    private static final String[] tagNames;

    public Metadata() {
        this.values = new HashMap<>();
    }

    /**
     * Returns the field itself rather than a copy, so a caller's changes alter this object.
     */
    public HashMap<String, String> getValues() {
        return this.values;
    }

    public void setValues(HashMap<String, String> values) {
        this.values = values;
    }

    /**
     * Only an element whose local name equals tag-table entry 3 is accepted; any other name throws
     * XmlException carrying entry 2.
     */
    public static Metadata parse(Node node) throws Exception {
        NodeHolder[] holders = Binding.getHolders();
        if (node.getLocalName().equals(tagNames[3])) {
            Metadata md = new Metadata();
            HashMap<String, String> vals = new HashMap();
            NodeList children = node.getChildNodes();

            for (int i = 0; i < children.getLength(); ++i) {
                // When Binding.getHolders() returned non-null, the first pass returns the Metadata
                // with its constructor's empty map, so no child is read.
                if (holders != null) {
                    return md;
                }

                String localName = children.item(i).getLocalName();
                // Children with a null local name, such as text nodes, are skipped; a repeated key
                // replaces the earlier value, so the last binding wins.
                if (localName != null && localName.equals(tagNames[1])) {
                    Binding bind = Binding.parse(children.item(i));
                    vals.put(bind.getKey(), bind.getValue());
                }
            }

            // With no matching children the map is still set, but empty.
            md.setValues(vals);
            return md;
        } else {
            throw new XmlException(tagNames[2]);
        }
    }

    private static Exception wrap(Exception exception) {
        return exception;
    }

    static {
        // Decodes the string table from two encoded blobs
        String[] decoded = new String[4];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        // Length of the first chunk; each later length is read from the blob, one char before its
        // chunk.
        char chunkLength = '\u0011';
        // Starts at -1 so the increment at the top of the loop lands on 0 for the first chunk.
        int offset = -1;
        int key = 95;
        boolean secondBlob = false;
        while (true) {
            offset++;
            char[] chars = blob.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every 7 chars and is XORed with the key, so with key 95 the
                // char at index 0 is XORed with 95 ^ 94 = 1 and the char at index 1 with 95 ^ 3 =
                // 92.
                switch (index % 7) {
                    case 0:
                        mask = 94;
                        break;
                    case 1:
                        mask = 3;
                        break;
                    case 2:
                        mask = 44;
                        break;
                    case 3:
                        mask = 30;
                        break;
                    case 4:
                        mask = 111;
                        break;
                    case 5:
                        mask = 1;
                        break;
                    default:
                        mask = 31;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // Moves past the chunk; if the blob continues, the char there gives the next chunk's
            // length, and the next pass's increment steps over it.
            if ((offset += chunkLength) < blobLength) {
                chunkLength = blob.charAt(offset);
                continue;
            }
            // The loop ends after the second blob; after the first, it restarts on the second blob
            // with its own key and first length.
            if (secondBlob) {
                break;
            }
            secondBlob = true;
            blob = "";
            blobLength = ""
                    .length();
            chunkLength = '.';
            offset = -1;
            key = 26;
        }
        tagNames = decoded;
        // ROOT_NAME is the first entry of the table.
        ROOT_NAME = tagNames[0];
    }
}
