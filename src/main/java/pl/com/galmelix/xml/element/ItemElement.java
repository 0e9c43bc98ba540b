/*
 * Reads and writes an element that wraps one signature child. parse records the DOM node and
 * position, then takes the first child element with the expected local name as a Signature2 and
 * marks it attached. toBytes writes an opening tag with the modified flag, then the signature's
 * own encoded bytes, then a closing tag. Tag names and the error text all come from STRINGS, which
 * the static block fills before TAG is assigned.
 */
package pl.com.galmelix.xml.element;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;
import pl.com.galmelix.xml.base.Signature2;

public class ItemElement extends NodeHolder {
    /**
     * Set at the end of the static block to the same decoded name that toBytes uses for the
     * closing tag.
     */
    public static final String TAG;

    /**
     * Stays null until parse finds a matching child or setContent is called; toBytes needs it
     * non-null.
     */
    private Signature2 content = null;

    public Signature2 getDescriptor() {
        return content;
    }

    public void setContent(Signature2 content) {
        this.content = content;
    }

    public byte[] toBytes(String prefix, String indent, String encoding) {
        XmlWriter2 writer = new XmlWriter2(indent,encoding);
        // The opening tag carries the modified flag, and the signature bytes go between the two
        // tags unchanged.
        writer.writeText(prefix+STRINGS[0],modified);
        writer.writeRawBytes(content.encode(indent+"",encoding));
        writer.writeElement(prefix+STRINGS[1]);
        return writer.toByteArray();
    }

    public static ItemElement parse(Node parent, int subLevel) throws XmlException {
        ItemElement item = new ItemElement();
        item.setNode(parent);
        item.setPosition(subLevel);

        NodeList nodes = parent.getChildNodes();
        // Scans in document order and stops at the first match, so later matching children are
        // ignored.
        for (int i=0; i<nodes.getLength(); i++) {
            String tag = nodes.item(i).getLocalName();
            // Text and comment nodes have no local name and are skipped here.
            if (tag != null) {
                if (nodes.item(i).getLocalName().equals(STRINGS[2])) {
                    Signature2 signature = Signature2.parse(nodes.item(i));
                    item.setContent(signature);
                    signature.setAttached(true);
                    break;
                }
            }
        }
        // Checked only after the scan: a parent with any child node, even whitespace text, passes
        // and leaves content null when no name matches.
        if (nodes.getLength()==0) throw new XmlException(STRINGS[3]);
        return item;
    }

/**
 * Filled in order by the static block; slot 0 names the opening tag, 1 the closing tag, 2 the
 * child to look for, 3 the error text.
 */
private static final String[] STRINGS = new String[4];
// Decodes two packed strings of length-prefixed segments; the first is keyed with 31, the second with 20.
static {
    String[] decoded = STRINGS; int index = 0; String encoded = "";
    // offset is the current segment length: 16 for the first, then the char that follows each
    // segment.
    int length = encoded.length(); int offset = 16; int step = -1;
    boolean secondPart = false;
    while (true) {
        // step moves past the length char before each segment is cut.
        int key = secondPart ? 20 : 31; step++;
        String segment = encoded.substring(step, step + offset);
        char[] element = segment.toCharArray();
        int position = 0;
        // the first character is always decoded, even for a segment of at most one character
        do {
            char character = element[position];
            int charKey;
            // The mask repeats every 7 chars; e.g. position 8 gives 8 % 7 = 1, so charKey is 44,
            // and with key 31 the char is XORed with 31 ^ 44 = 51.
            switch (position % 7) {
                case 0:
                    charKey = 1;
                    break;
                case 1:
                    charKey = 44;
                    break;
                case 2:
                    charKey = 28;
                    break;
                case 3:
                    charKey = 83;
                    break;
                case 4:
                    charKey = 49;
                    break;
                case 5:
                    charKey = 96;
                    break;
                default:
                    charKey = 117;
                    break;
            }
            element[position] = (char) (character ^ (key ^ charKey));
            position++;
        } while (position < element.length);
        String current = new String(element).intern();
        decoded[index++] = current;
        // Another segment follows while the cursor is inside the packed string; otherwise the loop
        // moves once to the second string, with first length 9 and key 20, and then stops.
        if ((step += offset) < length) {
            offset = encoded.charAt(step);
        } else if (!secondPart) {
            encoded = ""; length = encoded.length(); offset = 9; step = -1;
            secondPart = true;
        } else {
            break;
        }
    }
    TAG = STRINGS[1];
}
}
