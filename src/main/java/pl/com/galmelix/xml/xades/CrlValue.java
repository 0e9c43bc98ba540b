package pl.com.galmelix.xml.xades;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.TextNodeHolder;
import pl.com.galmelix.xml.XmlException;

/**
 * Encapsulated CRL (base64 text), item of {@link pl.com.galmelix.xml.element.Options}.
 * The element is written back under the name it was read with.
 */
public class CrlValue extends TextNodeHolder {

    public byte[] serialize(String prefix, String encoding, String indent) {
        return write(prefix, encoding, indent);
    }

    public static CrlValue parse(Node node, int position) throws XmlException {
        // TextNodeHolder.read keeps the node, so serialize can write the element back under its
        // original name.
        return read(new CrlValue(), node, position);
    }
}
