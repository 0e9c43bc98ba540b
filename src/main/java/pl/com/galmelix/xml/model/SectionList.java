/*
 * Builds an ordered list of Section objects from a DOM element. fromNode checks the element's
 * local name against TAGS[0], then passes each direct child named TAGS[3] to Section.fromNode and
 * appends the result, keeping document order. Any exception from a child's parse propagates, so a
 * single bad child aborts the whole list.
 */
package pl.com.galmelix.xml.model;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;

public class SectionList extends NodeHolder {

    public static final String TAG_NAME;
    private static final String[] TAGS;

    private ArrayList<Section> items = new ArrayList<Section>();

    public ArrayList<Section> getItems() {
        return items;
    }

    public void setItems(ArrayList<Section> items) {
        this.items = items;
    }

    public static SectionList fromNode(Node el)throws Exception{
        SectionList ret = new SectionList();

        // A mismatched root throws XmlException with TAGS[2] as its message.
        if (!el.getLocalName().equals(TAGS[0]))throw new XmlException(TAGS[2]);

        ArrayList<Section> list = new ArrayList<>();
        NodeList nl = el.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++){
            Node el2 = nl.item(i);
            // Nodes without a local name, such as text, are skipped before the comparison.
            if(el2.getLocalName() != null) {
                if(el2.getLocalName().equals(TAGS[3])){
                    Section subEl = Section.fromNode(el2);
                    list.add(subEl);
                }
            }
        }

        // If no child matches, an empty list is stored rather than null.
        ret.setItems(list);
        return ret;
    }

    static{
        // decode the XOR-obfuscated tag names, stored in two blocks of length-prefixed chunks
        String[] tags = new String[4];
        int count = 0;
        int[] mask = {30, 45, 103, 63, 93, 69, 78};
        String data = "";
        int key = 64;
        int chunkLength = 11;
        int pos = -1;
        boolean lastBlock = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] ^= key ^ mask[j % 7];
            }
            // Decoded strings are interned and stored in order, so the indexes used above follow
            // their order within the two blocks.
            tags[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < data.length()) {
                chunkLength = data.charAt(pos);
            } else if (!lastBlock) {
                data = "";
                key = 25;
                chunkLength = 40;
                pos = -1;
                lastBlock = true;
            } else {
                break;
            }
        }
        TAGS = tags;
        // TAG_NAME is the second entry decoded.
        TAG_NAME = TAGS[1];
    }
}
