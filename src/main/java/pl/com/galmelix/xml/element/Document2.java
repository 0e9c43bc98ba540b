/*
 * Parses a document element from a DOM node and writes it back as bytes. parse reads an optional
 * location attribute into a URI and picks child elements by local name into declaration, body,
 * trailer and footer parts, each parsed with the document's position. serialize writes the opening
 * tag, with the location attribute when one is set, then those parts in order declaration, body,
 * trailer, footer, each as its own serialized bytes, then the closing tag. Element and attribute
 * names come from a static string table filled when the class loads.
 */
package pl.com.galmelix.xml.element;

import java.net.URI;
import java.net.URISyntaxException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

public class Document2 extends NodeHolder {
    /**
     * Same string as table entry 2, which serialize uses as the closing element name.
     */
    public static final String closeTag;
    private static final String[] strings;

    private Declaration declaration = null;

    public Declaration getDeclaration() {
        return declaration;
    }

    public void setDeclaration(Declaration declaration) {
        this.declaration = declaration;
    }

    private Footer footer = null;

    public Footer getFooter() {
        return footer;
    }

    public void setFooter(Footer footer) {
        this.footer = footer;
    }

    private Trailer trailer = null;

    public Trailer getTrailer() {
        return trailer;
    }

    public void setTrailer(Trailer trailer) {
        this.trailer = trailer;
    }

    private ComplexElement body = null;

    /**
     * Returns the body widened to AbstractElement, while setBody only accepts a ComplexElement.
     */
    public AbstractElement getBody() {
        return body;
    }

    public void setBody(ComplexElement body) {
        this.body = body;
    }

    private URI location = null;

    public URI getLocation() {
        return location;
    }

    public void setLocation(URI location) {
        this.location = location;
    }

    /**
     * @return raw serialized document
     */
    public byte[] serialize(String prefix, String encoding, String version) {
        XmlWriter2 writer = new XmlWriter2(encoding, version);
        writer.writeIndented(prefix + strings[3]);
        // Calling Base.getPool initializes Base, whose static block supplies an array, so the pool
        // checks below skip declaration, body and trailer only after setPool(null); the footer is
        // written either way.
        NodeHolder[] pool = Base.getPool();
        if (this.location != null) {
            // toASCIIString percent-encodes non-ASCII characters; parse reverses the replacement
            // on the next line.
            String location = this.location.toASCIIString();
            location = location.replace("", strings[1]);
            writer.writeAttribute(strings[5], location);
        }
        writer.writeEmpty(modified);
        if (pool != null)
        if (declaration != null) {
            writer.writeRawBytes(declaration.serialize(prefix, encoding + "", version));
        };
        if (pool != null)
        if (body != null) {
            writer.writeRawBytes(body.serialize(prefix, encoding + "", version));
        };
        if (pool != null)
        if (trailer != null) {
            writer.writeRawBytes(trailer.serialize(prefix, encoding + "", version));
        };
        if (footer != null) {
            writer.writeRawBytes(footer.serialize(prefix, encoding + "", version));
        };
        writer.writeElement(prefix + strings[2]);
        return writer.toByteArray();
    }

    public static Document2 parse(Node node, int position) throws XmlException {
        Document2 document = new Document2();
        document.setNode(node);
        document.setPosition(position);
        NamedNodeMap attributes = node.getAttributes();
        // Presence is tested on the attribute named by entry 4, but the value is read from entry
        // 5, the name serialize writes, so both must be present together.
        Node ul = attributes.getNamedItem(strings[4]);
        if (ul != null) {
            String location = attributes.getNamedItem(strings[5]).getNodeValue();
            // The replacement is undone only when the value contains entry 9; otherwise it is used
            // unchanged.
            location = location.contains(strings[9]) ?location.replace(strings[1], "") :location;

            // First tries the value as a full URI; on a syntax error it retries with the
            // four-argument constructor taking it as a path only, which quotes illegal characters,
            // e.g. "a b" fails the first attempt and becomes "a%20b".
            try {
                document.setLocation(new URI(location));
            } catch (URISyntaxException e) {
                try {
                 document.setLocation(new URI(null, null, location, null));
                } catch (URISyntaxException e1) {
                    // Only a failure of the second attempt ends parsing, wrapped in XmlException
                    // with the cause kept.
                    throw new XmlException(e1.getMessage(), e1);
                }
            }
        }
        NodeList nodes = node.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            String name = nodes.item(i).getLocalName();
            // getLocalName is null for text and comment children and for nodes built without
            // namespace support, so these are skipped.
            if (name == null) {
                continue;
            }
            // Each child is tested against all four names without continue; a later child with the
            // same name replaces the earlier part, so the last one wins.
            boolean matched = name.equals(strings[0]);
            if (matched) {
                document.setDeclaration(Declaration.parse(nodes.item(i), position));
            }
            matched = nodes.item(i).getLocalName().equals(strings[8]);
            if (matched) {
                document.setBody(ComplexElement.parse(nodes.item(i), position));
            }
            matched = nodes.item(i).getLocalName().equals(strings[7]);
            if (matched) {
                document.setTrailer(Trailer.parse(nodes.item(i), position));
            }
            matched = nodes.item(i).getLocalName().equals(strings[6]);
            if (matched) {
                document.setFooter(Footer.parse(nodes.item(i), position));
            }
        }
        return document;
    }

    static {
        // Decodes the string table, stored as two packed parts of length-prefixed chunks.
        String[] arr = new String[10];
        int index = 0;
        int[] mask = {119, 75, 122, 20, 17, 117, 26};
        String template = "";
        int templateLength = template.length();
        int step = 11;
        int key = 6;
        boolean lastPart = false;
        int pos = -1;
        while (true) {
            pos++;
            // Each chunk of step characters is XORed character by character with key ^ mask[n %
            // 7]; the character right after the chunk gives the next chunk's length.
            char[] chars = template.substring(pos, pos + step).toCharArray();
            int n = 0;
            do {
                chars[n] = (char) (chars[n] ^ (key ^ mask[n % 7]));
                n++;
            } while (n < chars.length);
            arr[index++] = new String(chars).intern();
            if ((pos += step) < templateLength) {
                step = template.charAt(pos);
                continue;
            }
            // When the first part runs out, the loop restarts on the second part with its own
            // starting length and key; lastPart makes the end of the second part leave the loop.
            if (lastPart) {
                break;
            }
            template = "";
            templateLength = template.length();
            step = 16;
            key = 95;
            pos = -1;
            lastPart = true;
        }
        strings = arr;
        // Assigned only after strings is set, since it reads from the finished table.
        closeTag = strings[2];
    }
}
