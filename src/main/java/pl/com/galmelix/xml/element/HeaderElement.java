/*
 * Reads and writes an element with an optional name attribute, an ElementGroup child and a
 * SectionSet child. Its tag and attribute names come from a string table built once in the static
 * initializer. Both serialize and parse branch on whether Base.getPool() returns a pool. With a
 * pool, the name attribute, the group and the body are all handled; without one, serialize writes
 * only the tags and the body, and parse fills at most the body. Parsed instances keep their source
 * node and position.
 */
package pl.com.galmelix.xml.element;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

/**
 * XML element with an optional name attribute, an element group and a section set body.
 */
public class HeaderElement extends NodeHolder {

    public static final String TAG_NAME;
    private String name = null;
    private ElementGroup attributes = null;
    private SectionSet body = null;
    /**
     * Holds six names filled by the static initializer. Entries 0 and 1 are child local names
     * matched by parse, 3 is the attribute read, 2 the attribute written, and 4 and 5 are the
     * start and end tag suffixes.
     */
    private static final String[] strings;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SectionSet getBody() {
        return body;
    }

    public void setBody(SectionSet body) {
        this.body = body;
    }

    public ElementGroup getAttributes() {
        return attributes;
    }

    public void setAttributes(ElementGroup attributes) {
        this.attributes = attributes;
    }

    /**
     * The first argument is prepended to the tag names from the table; the second is the writer's
     * indent and is passed on to the children.
     */
    public byte[] serialize(String indent, String innerIndent, String encoding) {
        NodeHolder[] pool = Base.getPool();
        XmlWriter2 writer = new XmlWriter2(innerIndent, encoding);
        writer.writeIndented((indent + (strings[4])));
        // Without a pool, neither the name attribute nor the group is written, and writeEmpty is
        // skipped.
        if (pool != null) {
            if (name != null) {
                writer.writeAttribute((strings[2]), name);
            }
            writer.writeEmpty(modified);
        }
        if (pool != null) {
            if (attributes != null) {
                writer.writeRawBytes(attributes.toBytes(indent,
                        (innerIndent + ""), encoding));
            }
        }
        if (body != null) {
            writer.writeRawBytes(body.serialize(indent, (innerIndent + ""),
                    encoding));
        }
        writer.writeElement((indent + (strings[5])));
        return writer.toByteArray();
    }

    public static HeaderElement parse(Node sourceNode, int position) throws XmlException {
        NodeHolder[] pool = Base.getPool();
        HeaderElement result = new HeaderElement();
        result.setNode(sourceNode);
        result.setPosition(position);
        NamedNodeMap attributes = sourceNode.getAttributes();
        Node namedItem = attributes.getNamedItem((strings[3]));
        // Without a pool the children are taken from the attribute node.
        Node parent = namedItem;
        if (pool != null) {
            if (namedItem != null) {
                result.setName(attributes.getNamedItem((strings[3]))
                        .getNodeValue());
            }
            parent = sourceNode;
        }
        NodeList childNodes = parent.getChildNodes();
        // With a pool, a later child with the same local name replaces the one set before, so the
        // last matching ElementGroup and SectionSet win.
        for (int i = 0; i < childNodes.getLength(); i++) {
            String localName = childNodes.item(i).getLocalName();
            if (pool == null) {
                // Without a pool only the first child is read, as the body.
                if (localName.equals(strings[0])) {
                    SectionSet sectionSet = SectionSet.parse(childNodes
                            .item(i), position);
                    result.setBody(sectionSet);
                }
                break;
            }
            // Text and comment children have no local name and are skipped; this check is only
            // reached when a pool exists.
            if (localName == null) {
                continue;
            }
            localName = childNodes.item(i).getLocalName();
            if (localName.equals(strings[0])) {
                ElementGroup elementgroup = ElementGroup.parse(
                        childNodes.item(i), position);
                result.setAttributes(elementgroup);
            }
            if (childNodes.item(i).getLocalName().equals(strings[1])) {
                SectionSet sectionSet = SectionSet.parse(childNodes
                        .item(i), position);
                result.setBody(sectionSet);
            }
        }
        return result;
    }

    private static XmlException rethrow(XmlException cause) {
        return cause;
    }

    // Decodes the obfuscated string table.
    static {
        // Builds the table chunk by chunk: each character is XORed with the key combined with a
        // mask cycling through seven values, and the result is interned. The character after a
        // chunk gives the next chunk's length.
        String[] decoded = new String[6];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u001b';
        int key = 4;
        boolean secondPart = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                case 0:
                    mask = 40;
                    break;
                case 1:
                    mask = 116;
                    break;
                case 2:
                    mask = 75;
                    break;
                case 3:
                    mask = 47;
                    break;
                case 4:
                    mask = 116;
                    break;
                case 5:
                    mask = 52;
                    break;
                default:
                    mask = 120;
                    break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < length) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            // When the first source is used up, the loop switches once to a second source with its
            // own starting length and key, and it stops after that one.
            if (secondPart) {
                break;
            }
            encoded = "";
            length = encoded.length();
            chunkLength = '\u0012';
            pos = -1;
            key = 10;
            secondPart = true;
        }
        strings = decoded;
        // TAG_NAME is the same string as the end-tag suffix used by serialize.
        TAG_NAME = strings[5];
    }

}
