package pl.com.galmelix.xml.element;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.TextNodeHolder;
import pl.com.galmelix.xml.XmlException;

/**
 * Encapsulated OCSP response (base64 text), item of an {@link AttributeListElement}.
 * The element is written back under the name it was read with.
 */
public class Attribute2 extends TextNodeHolder {

    /**
     * Unlike the base package, encoding comes before indent here; arguments go to write unchanged.
     */
    public byte[] encode(String prefix, String encoding, String indent) {
        return write(prefix, encoding, indent);
    }

    public static Attribute2 parse(Node node, int position) throws XmlException {
        return read(new Attribute2(), node, position);
    }
}
