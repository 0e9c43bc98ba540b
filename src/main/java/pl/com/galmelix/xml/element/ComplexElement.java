package pl.com.galmelix.xml.element;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;

/**
 * Body of a {@link Document2} (text content).
 * The element is written back under the name it was read with.
 */
public class ComplexElement extends AbstractElement {

    public byte[] serialize(String prefix, String encoding, String indent) {
        return write(prefix, encoding, indent);
    }

    /**
     * A new ComplexElement is created on every call and passed to read with node and position.
     */
    public static ComplexElement parse(Node node, int position) throws XmlException {
        return read(new ComplexElement(), node, position);
    }
}
