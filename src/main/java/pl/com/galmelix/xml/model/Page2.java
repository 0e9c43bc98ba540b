/*
 * Builds a Page2 from a DOM element by dispatching each child element, by local name, to the
 * parser for its part: a Header2, a Properties2, a PropertyMap, a Metadata, or a container whose
 * matching children each become a Block. All names come from a tag table that the static
 * initializer fills at class load, along with ROOT_NAME. Parts that are absent stay null, and the
 * item list stays the constructor's empty list.
 */
package pl.com.galmelix.xml.model;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;

@SuppressWarnings("all")
public class Page2 extends NodeHolder {
    public static final String ROOT_NAME;
    private Header2 head;
    private Properties2 body;
    private PropertyMap foot;
    private Metadata meta;
    private ArrayList<Block> items;
    private static final String[] tagNames;

    public Page2() {
        this.items = new ArrayList<>();
    }

    /**
     * Returns the Header2 parsed from a tagNames[0] child, or null if there was none.
     */
    public Header2 getName() {
        return this.head;
    }

    public void setHead(Header2 head) {
        this.head = head;
    }

    /**
     * Returns the Properties2 parsed from a tagNames[2] child.
     */
    public Properties2 getAddress() {
        return this.body;
    }

    public void setBody(Properties2 body) {
        this.body = body;
    }

    public PropertyMap getFoot() {
        return this.foot;
    }

    public void setFoot(PropertyMap foot) {
        this.foot = foot;
    }

    /**
     * Returns the Metadata parsed from a tagNames[8] child.
     */
    public Metadata getTradeName() {
        return this.meta;
    }

    public void setMeta(Metadata meta) {
        this.meta = meta;
    }

    public ArrayList<Block> getItems() {
        return this.items;
    }

    public void setItems(ArrayList<Block> items) {
        this.items = items;
    }

    public static Page2 parse(Node node) throws Exception {
        NodeHolder[] holders = Binding.getHolders();
        Page2 page = new Page2();
        ArrayList<Block> lst = new ArrayList<>();
        // When Binding.getHolders() is non-null the element's name is not checked; otherwise it
        // must equal tagNames[1], or an XmlException carrying tagNames[3] is thrown.
        if (holders != null || node.getLocalName().equals(tagNames[1])) {
            NodeList children = node.getChildNodes();

            if (holders != null) {
                // With holders present only the first child is examined
                if (children.getLength() > 0) {
                    // Only the child list of that first child is read; when that list is empty,
                    // the page gets the new empty list and the loop stops.
                    String localName = children.item(0).getLocalName();
                    while (localName.equals(tagNames[2])) {
                        NodeList nodelist = children.item(0).getChildNodes();
                        if (nodelist.getLength() == 0) {
                            page.setItems(lst);
                            break;
                        }
                        localName = nodelist.item(0).getLocalName();
                    }
                }
                return page;
            }

            // Children are handled in document order, so if a tag appears twice the later child's
            // parse result replaces the earlier one.
            for (int i = 0; i < children.getLength(); ++i) {
                String localName = children.item(i).getLocalName();
                // Non-element nodes such as whitespace text have no local name and are skipped.
                if (localName == null) {
                    continue;
                }

                if (localName.equals(tagNames[2])) {
                    page.setBody(Properties2.parse(children.item(i)));
                } else if (children.item(i).getLocalName().equals(tagNames[6])) {
                    page.setFoot(PropertyMap.parse(children.item(i)));
                } else if (children.item(i).getLocalName().equals(tagNames[0])) {
                    page.setHead(Header2.parse(children.item(i)));
                } else if (children.item(i).getLocalName().equals(tagNames[8])) {
                    page.setMeta(Metadata.parse(children.item(i)));
                } else if (children.item(i).getLocalName().equals(tagNames[4])) {
                    // All container elements add to the same lst, so with two containers of 2 and
                    // 3 blocks the page ends with 5 blocks in document order.
                    NodeList nodelist = children.item(i).getChildNodes();

                    for (int j = 0; j < nodelist.getLength(); ++j) {
                        String localName1 = nodelist.item(j).getLocalName();

                        // Inside a container only tagNames[7] elements become Blocks; other
                        // children are ignored.
                        if (localName1 != null && localName1.equals(tagNames[7])) {
                            lst.add(Block.fromNode(nodelist.item(j)));
                        }
                    }

                    // Sets the same list again on each container, so the page always ends up
                    // holding lst.
                    page.setItems(lst);
                }
            }

            return page;
        } else {
            throw new XmlException(tagNames[3]);
        }
    }

    private static Exception wrap(Exception exception) {
        return exception;
    }

    static {
        // Decodes the string table from two encoded blobs
        String[] decoded = new String[9];
        int count = 0;
        String blob = "";
        int blobLength = ""
                .length();
        // Length of the first chunk; each later length is read from the blob just before its
        // chunk.
        char chunkLength = '\n';
        int offset = -1;
        int key = 32;
        boolean secondBlob = false;
        while (true) {
            offset++;
            char[] chars = blob.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // With key 32 the char at index 0 is XORed with 32 ^ 3 = 35, and the mask pattern
                // repeats every 7 chars.
                switch (index % 7) {
                    case 0:
                        mask = 3;
                        break;
                    case 1:
                        mask = 12;
                        break;
                    case 2:
                        mask = 87;
                        break;
                    case 3:
                        mask = 100;
                        break;
                    case 4:
                        mask = 114;
                        break;
                    case 5:
                        mask = 106;
                        break;
                    default:
                        mask = 61;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // Moves past the chunk; if more remains, the char there is the next chunk's length.
            if ((offset += chunkLength) < blobLength) {
                chunkLength = blob.charAt(offset);
                continue;
            }
            if (secondBlob) {
                break;
            }
            // Switches to the second blob, which has its own key and first length, and restarts at
            // offset -1.
            secondBlob = true;
            blob = "";
            blobLength = ""
                    .length();
            chunkLength = '\t';
            offset = -1;
            key = 9;
        }
        tagNames = decoded;
        // ROOT_NAME is entry 5, unlike Metadata, which uses entry 0.
        ROOT_NAME = tagNames[5];
    }
}
