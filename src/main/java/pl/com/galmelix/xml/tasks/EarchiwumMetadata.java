/*
 * Holds an optional URI child of one element and converts it between DOM and XML bytes. decode
 * scans the node's children for the first element whose local name matches a table entry and hands
 * it to URI.decode; encodeXML wraps the URI's own encoded bytes in opening and closing tags. The
 * static string table supplies the tag names and the error text, and class initialization fills it
 * before either method can run.
 */
package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

public class EarchiwumMetadata extends NodeHolder {
    public static final String tagName;
    private URI uri = null;
    private static final String[] strings;

    public URI getURI() {
        return uri;
    }

    public void setURI(URI uri) {
        this.uri = uri;
    }

    /**
     * Uses the table's default tag strings[3], which is a different entry from tagName
     * (strings[0]).
     */
    public byte[] encodeXML(String tabu, String lastSeparator) {
        return encodeXML(strings[3], tabu, lastSeparator);
    }

    /**
     * The opening tag carries the inherited modified value; tabu passes to the URI unchanged, so
     * the child shares this element's indentation.
     */
    public byte[] encodeXML(String tag, String tabu, String lastSeparator) {
        XmlWriter2 xml;
        (xml = new XmlWriter2(tabu, lastSeparator)).writeIndentedLine(tag, modified);
        // When no URI was set, only the opening and closing tags are written, with nothing between
        // them.
        if (uri != null) {
            xml.writeRawBytes(uri.encodeXML(tabu, lastSeparator));
        }
        xml.writeElement(tag);
        return xml.toByteArray();
    }

    public static EarchiwumMetadata decode(Node item) throws XmlException {
        EarchiwumMetadata metadata = new EarchiwumMetadata();
        metadata.setNode(item);
        int j = 0;
        NodeList children = item.getChildNodes();
        for (; j < children.getLength(); ++j) {
            String nodeLocalName = children.item(j).getLocalName();
            // Text and comment children have a null local name and are skipped, so whitespace
            // between elements never matches.
            if (nodeLocalName == null) {
                continue;
            }
            nodeLocalName = children.item(j).getLocalName();
            if (nodeLocalName.equals(strings[1])) {
                metadata.setURI(URI.decode(children.item(j)));
                // only the first matching child is read
                break;
            }
        }
        // Any child node, even whitespace, avoids this exception, and a node without a matching
        // child decodes with uri left null.
        if (children.getLength() == 0) {
            throw new XmlException(strings[2]);
        }
        return metadata;
    }

    static {
        // Decodes the obfuscated string table
        String[] decoded = new String[4];
        int cnt = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\b';
        int i = -1;
        int key = 118;
        boolean lastPart = false;
        while (true) {
            ++i;
            char[] chars = packed.substring(i, i + partLength).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (key ^ (j % 7 == 0 ? 105 : j % 7 == 1 ? 36 : j % 7 == 2 ? 28 : j % 7 == 3 ? 3 : j % 7 == 4 ? 93 : j % 7 == 5 ? 95 : 28)));
                ++j;
            } while (j < chars.length);
            decoded[cnt++] = new String(chars).intern();
            i += partLength;
            if (i < packedLength) {
                partLength = packed.charAt(i);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            packedLength = packed.length();
            partLength = '%';
            i = -1;
            key = 36;
        }
        strings = decoded;
        tagName = strings[0];
    }
}
