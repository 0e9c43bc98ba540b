package pl.com.galmelix.xml.element;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.TextNodeHolder;
import pl.com.galmelix.xml.XmlException;

/**
 * Part of a {@link Panel} (text content).
 * The element is written back under the name it was read with.
 */
public class Frame2 extends TextNodeHolder {

    public byte[] serialize(String prefix, String encoding, String indent) {
        return write(prefix, encoding, indent);
    }

    /**
     * A new Frame2 is built on every call and handed to read with node and position.
     */
    public static Frame2 parse(Node node, int position) throws XmlException {
        return read(new Frame2(), node, position);
    }
}
