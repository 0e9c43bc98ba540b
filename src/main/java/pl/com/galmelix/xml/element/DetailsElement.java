package pl.com.galmelix.xml.element;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.TextNodeHolder;
import pl.com.galmelix.xml.XmlException;

/**
 * Details of an {@link ElementGroup} (text content).
 * The element is written back under the name it was read with.
 */
public class DetailsElement extends TextNodeHolder {

    public byte[] toBytes(String prefix, String encoding, String indent) {
        return write(prefix, encoding, indent);
    }

    /**
     * Each call builds a separate DetailsElement instance and passes it to read with node and
     * position.
     */
    public static DetailsElement parse(Node node, int position) throws XmlException {
        return read(new DetailsElement(), node, position);
    }
}
