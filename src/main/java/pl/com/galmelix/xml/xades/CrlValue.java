package pl.com.galmelix.xml.xades;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

/**
 * Encapsulated CRL (base64 text), item of {@link pl.com.galmelix.xml.element.Options}.
 * The element is written back under the name it was read with.
 */
public class CrlValue extends NodeHolder {

    private String value = null;

    public String getValue() {
        return value;
    }

    public byte[] serialize(String prefix, String encoding, String indent) {
        XmlWriter2 writer = new XmlWriter2(encoding, indent);
        writer.writeIndentedLine(prefix + node.getLocalName(), modified);
        if (value != null) {
            writer.writeEscaped(value);
        }
        writer.writeElement(prefix + node.getLocalName());
        return writer.toByteArray();
    }

    public static CrlValue parse(Node node, int position) throws XmlException {
        CrlValue element = new CrlValue();
        element.setNode(node);
        element.setPosition(position);
        element.value = node.getTextContent();
        return element;
    }
}
