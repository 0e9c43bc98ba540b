package pl.com.galmelix.xml.element;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

/**
 * Item of a {@link FieldListElement} (text content).
 * The element is written back under the name it was read with.
 */
public class Field extends NodeHolder {

    private String value = null;

    public byte[] encode(String prefix, String encoding, String indent) {
        XmlWriter2 writer = new XmlWriter2(encoding, indent);
        writer.writeIndentedLine(prefix + node.getLocalName(), modified);
        if (value != null) {
            writer.writeEscaped(value);
        }
        writer.writeElement(prefix + node.getLocalName());
        return writer.toByteArray();
    }

    public static Field parse(Node node, int position) throws XmlException {
        Field element = new Field();
        element.setNode(node);
        element.setPosition(position);
        element.value = node.getTextContent();
        return element;
    }
}
