package pl.com.galmelix.xml.element;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.TextNodeHolder;
import pl.com.galmelix.xml.XmlException;

/**
 * Encapsulated certificate (base64 text), item of a {@link StatusElement}.
 * The element is written back under the name it was read with.
 */
public class Element2 extends TextNodeHolder {

    /**
     * All output comes from write; this class adds no handling of the base64 text itself.
     */
    public byte[] serialize(String prefix, String encoding, String indent) {
        return write(prefix, encoding, indent);
    }

    public static Element2 parse(Node node, int position) throws XmlException {
        return read(new Element2(), node, position);
    }
}
