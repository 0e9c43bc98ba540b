/*
 * ParsedRecord maps one DOM element to an object with an optional label attribute and up to three
 * child elements (a header, an item list and a field list), and turns it back into bytes. parse
 * reads the attribute and hands each child to the matching child parse method, chosen by the
 * child's local name. toBytes writes the opening tag, then each child that is set, then the
 * closing tag. Tag and attribute names come from STRINGS, which the static initializer fills and
 * which also sets TAG.
 */
package pl.com.galmelix.xml.element;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;
import pl.com.galmelix.xml.xades.RootElement;

public class ParsedRecord extends NodeHolder implements RootElement {
    public static final String TAG;
    /**
     * A null in any of these four fields means the part is absent, and toBytes leaves it out.
     */
    private String label = null;
    private HeaderElement header = null;
    private ItemListElement footer = null;
    private FieldListElement trailer = null;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public HeaderElement getHeader() {
        return header;
    }

    public void setHeader(HeaderElement header) {
        this.header = header;
    }

    public ItemListElement getFooter() {
        return footer;
    }

    public void setFooter(ItemListElement footer) {
        this.footer = footer;
    }

    public FieldListElement getTrailer() {
        return trailer;
    }

    public void setTrailer(FieldListElement trailer) {
        this.trailer = trailer;
    }

    /**
     * Children are always written in the order header, item list, field list, whatever order they
     * had when parsed; each is serialized with the same prefix, indent and encoding, and its bytes
     * are copied in as they are.
     */
    public byte[] toBytes(String prefix, String indent, String encoding) {
        XmlWriter2 writer = new XmlWriter2(indent,encoding);
        writer.writeIndented(prefix+STRINGS[6]);
        if (label != null) writer.writeAttribute(STRINGS[2], label);
        writer.writeEmpty(modified);

        if (header != null) writer.writeRawBytes(header.serialize(prefix,indent+"",encoding));
        if (footer != null) writer.writeRawBytes(footer.serialize(prefix,indent+"",encoding));
        if (trailer != null) writer.writeRawBytes(trailer.serialize(prefix,indent+"",encoding));

        writer.writeElement(prefix+STRINGS[4]);
        return writer.toByteArray();
    }

    /**
     * The node and subLevel are kept through NodeHolder, and subLevel is passed unchanged to every
     * child parser; if a child name occurs twice, the later one replaces the earlier through its
     * setter.
     */
    public static ParsedRecord parse(Node parent, int subLevel) throws XmlException {
        ParsedRecord item = new ParsedRecord();
        item.setNode(parent);
        item.setPosition(subLevel);

        NamedNodeMap attributes = parent.getAttributes();
        // If the attribute is missing, label stays null.
        Node labelNode = attributes.getNamedItem(STRINGS[5]);
        if (labelNode != null) item.setLabel(attributes.getNamedItem(STRINGS[5]).getNodeValue());

        NodeList nodes = (labelNode != null ? parent : parent).getChildNodes();
        for (int i=0; i<nodes.getLength(); i++) {
            String tag = nodes.item(i).getLocalName();
            // Nodes with no local name, such as text nodes, are skipped.
            if (tag != null) {
                if (nodes.item(i).getLocalName().equals(STRINGS[1])) item.setHeader(HeaderElement.parse(nodes.item(i), subLevel));
                if (nodes.item(i).getLocalName().equals(STRINGS[0])) item.setFooter(ItemListElement.parse(nodes.item(i), subLevel));
                if (nodes.item(i).getLocalName().equals(STRINGS[3])) item.setTrailer(FieldListElement.parse(nodes.item(i), subLevel));
            }
        }
        return item;
    }

/**
 * The static block fills these seven slots in order, from index 0 upward.
 */
private static final String[] STRINGS = new String[7];
// Decodes two packed strings of length-prefixed segments; the first is keyed with 51, the second with 50.
static {
    String[] decoded = STRINGS; int index = 0; String encoded = "";
    int length = encoded.length(); int offset = 8; int step = -1;
    boolean secondPart = false;
    while (true) {
        // step is moved one place on so that it skips the length character in front of each
        // segment. The first segment's length is fixed at 8, so it covers characters 0 to 7, the
        // character at 8 gives the next length, and that segment starts at 9.
        int key = secondPart ? 50 : 51; step++;
        String segment = encoded.substring(step, step + offset);
        char[] element = segment.toCharArray();
        int position = 0;
        // the first character is always decoded, even for a segment of at most one character
        do {
            char character = element[position];
            int charKey;
            // The mask for each character combines the part key with a position key that repeats
            // every seven characters.
            switch (position % 7) {
                case 0:
                    charKey = 39;
                    break;
                case 1:
                    charKey = 64;
                    break;
                case 2:
                    charKey = 58;
                    break;
                case 3:
                    charKey = 65;
                    break;
                case 4:
                    charKey = 20;
                    break;
                case 5:
                    charKey = 24;
                    break;
                default:
                    charKey = 100;
                    break;
            }
            element[position] = (char) (character ^ (key ^ charKey));
            position++;
        } while (position < element.length);
        // Each decoded segment is interned and stored in the next slot of STRINGS.
        String current = new String(element).intern();
        decoded[index++] = current;
        if ((step += offset) < length) {
            offset = encoded.charAt(step);
        } else if (!secondPart) {
            // The second part starts over at step -1, and its first segment has a fixed length of
            // 2.
            encoded = ""; length = encoded.length(); offset = 2; step = -1;
            secondPart = true;
        } else {
            break;
        }
    }
    // TAG is assigned only after the table is filled, so it takes the decoded value.
    TAG = STRINGS[4];
}
}
