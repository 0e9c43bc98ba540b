/*
 * Parses one DOM element into an object holding two parsed children. fromNode checks the element's
 * local name against TAGS[3], then scans its direct children. One kind of child goes to
 * Document2.parse and is stored as header, which getInformation returns. Another kind goes to
 * ItemListNode.parse and is stored as footer, which getHistory returns. The tag names come from
 * the static initializer.
 */
package pl.com.galmelix.xml.model;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;

public class Section extends NodeHolder implements TrustService {

    public static final String TAG_NAME;
    private static final String[] TAGS;

    private Document2 header;
    private ItemListNode footer;

    public Document2 getInformation() {
        return header;
    }

    public void setHeader(Document2 header) {
        this.header = header;
    }

    public ItemListNode getHistory() {
        return footer;
    }

    public void setFooter(ItemListNode footer) {
        this.footer = footer;
    }

    public static Section fromNode(Node el) throws Exception {
        Section ret = new Section();
        // A mismatched root throws XmlException with TAGS[1] as its message.
        if (!el.getLocalName().equals(TAGS[3]))throw new XmlException(TAGS[1]);

        NodeList nl = el.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++){
            Node el2 = nl.item(i);
            String localName = el2.getLocalName()!=null ? el2.getLocalName() : null;
            // Only children that have a local name are considered, so text nodes are ignored.
            if(localName != null){
                if(localName.equals(TAGS[4])){
                    Document2 subEl = Document2.parse(el2);
                    // A repeated matching child overwrites the earlier one, so the last one in
                    // document order is kept.
                    ret.setHeader(subEl);
                }else if(el2.getLocalName().equals(TAGS[0])){
                    ItemListNode subEl = ItemListNode.parse(el2);
                    ret.setFooter(subEl);
                }
            }
        }

        // Any part whose child was absent stays null in the returned object.
        return ret;
    }

    static{
        // decode the XOR-obfuscated tag names, stored in two blocks of length-prefixed chunks
        String[] tags = new String[5];
        int count = 0;
        int[] mask = {20, 90, 30, 43, 5, 104, 65};
        String data = "";
        int key = 23;
        int chunkLength = 14;
        int pos = -1;
        boolean lastBlock = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] ^= key ^ mask[j % 7];
            }
            tags[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < data.length()) {
                // The character right after a chunk gives the length of the next chunk. Once a
                // block runs out, the loop switches once to a second block with its own key and
                // starting length, then stops after that block ends.
                chunkLength = data.charAt(pos);
            } else if (!lastBlock) {
                data = "";
                key = 20;
                chunkLength = 10;
                pos = -1;
                lastBlock = true;
            } else {
                break;
            }
        }
        TAGS = tags;
        // TAG_NAME is the third entry decoded.
        TAG_NAME = TAGS[2];
    }
}
