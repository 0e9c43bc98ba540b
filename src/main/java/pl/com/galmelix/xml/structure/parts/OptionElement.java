package pl.com.galmelix.xml.structure.parts;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.TextNodeHolder;
import pl.com.galmelix.xml.XmlException;

/**
 * Part of an {@link pl.com.galmelix.xml.element.ElementGroup} (text content).
 * The element is written back under the name it was read with.
 */
public class OptionElement extends TextNodeHolder {

    /**
     * Written back with the prefix before the name it was read with.
     */
    public byte[] toBytes(String prefix, String encoding, String indent) {
        return write(prefix, encoding, indent);
    }

    /**
     * Position comes from the caller and is handed on to read unchanged.
     */
    public static OptionElement parse(Node node, int position) throws XmlException {
        return read(new OptionElement(), node, position);
    }
}
