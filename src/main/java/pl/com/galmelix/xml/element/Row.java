package pl.com.galmelix.xml.element;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.TextNodeHolder;
import pl.com.galmelix.xml.XmlException;

/**
 * Part of a {@link Panel} (text content).
 * The element is written back under the name it was read with.
 */
public class Row extends TextNodeHolder {

    public byte[] serialize(String prefix, String encoding, String indent) {
        return write(prefix, encoding, indent);
    }

    /**
     * Each call creates a fresh Row and hands it to read together with node and position.
     */
    public static Row parse(Node node, int position) throws XmlException {
        return read(new Row(), node, position);
    }
}
