package pl.com.galmelix.xml.element;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

/**
 * XML element made of an optional header block list and a section list body.
 */
public class Section2 extends NodeHolder {

    public static final String SECTION_TAG;
    private BlockList header = null;
    private SectionList body = null;
    private static final String[] strings;

    public SectionList getBody() {
        return body;
    }

    public void setBody(SectionList body) {
        this.body = body;
    }

    public BlockList getHeader() {
        return header;
    }

    public void setHeader(BlockList header) {
        this.header = header;
    }

    public byte[] serialize(String indent, String innerIndent, String encoding) {
        XmlWriter2 writer = new XmlWriter2(innerIndent, encoding);
        NodeHolder[] pool = Base.getPool();
        writer.writeIndentedLine((indent + (strings[1])), modified);
        if (pool != null) {
            if (header != null) {
                writer.writeRawBytes(header.serialize(indent, (innerIndent + ""), encoding));
            }
        }
        if (body != null) {
            writer.writeRawBytes(body.serialize(indent, (innerIndent + ""), encoding));
        }
        writer.writeElement((indent + (strings[3])));
        return writer.toByteArray();
    }

    public static Section2 parse(Node sourceNode, int position)
            throws XmlException {
        Section2 result = new Section2();
        NodeHolder[] pool = Base.getPool();
        result.setNode(sourceNode);
        result.setPosition(position);
        NodeList childNodes = sourceNode.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            String localName = childNodes.item(i).getLocalName();
            if (pool == null) {
                // Without a pool only the first child is read, as the body.
                if (localName.equals(strings[0])) {
                    SectionList sectionList = SectionList.parse(childNodes
                            .item(i), position);
                    result.setBody(sectionList);
                }
                break;
            }
            if (localName == null) {
                continue;
            }
            localName = childNodes.item(i).getLocalName();
            if (localName.equals(strings[0])) {
                BlockList list = BlockList
                        .parse(childNodes.item(i), position);
                result.setHeader(list);
            } else if (childNodes.item(i).getLocalName().equals(strings[2])) {
                SectionList sectionList = SectionList.parse(childNodes
                        .item(i), position);
                result.setBody(sectionList);
            }
        }
        return result;
    }

    private static XmlException rethrow(XmlException cause) {
        return cause;
    }

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\f';
        int key = 64;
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
                    mask = 27;
                    break;
                case 1:
                    mask = 89;
                    break;
                case 2:
                    mask = 109;
                    break;
                case 3:
                    mask = 8;
                    break;
                case 4:
                    mask = 107;
                    break;
                case 5:
                    mask = 99;
                    break;
                default:
                    mask = 125;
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
            if (secondPart) {
                break;
            }
            encoded = "";
            length = encoded.length();
            chunkLength = '\u000e';
            pos = -1;
            key = 17;
            secondPart = true;
        }
        strings = decoded;
        SECTION_TAG = strings[3];
    }

}
