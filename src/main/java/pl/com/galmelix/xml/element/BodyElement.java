package pl.com.galmelix.xml.element;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.TextNodeHolder;
import pl.com.galmelix.xml.XmlException;

/**
 * Body of a {@link Resource} (text content).
 * The element is written back under the name it was read with.
 */
public class BodyElement extends TextNodeHolder {

    /**
     * Unlike the base package, encoding comes before indent; arguments go to write unchanged.
     */
    public byte[] encode(String prefix, String encoding, String indent) {
        return write(prefix, encoding, indent);
    }

    public static BodyElement parse(Node node, int position) throws XmlException {
        return read(new BodyElement(), node, position);
    }
}
