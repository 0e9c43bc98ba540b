package pl.com.galmelix.xml.model;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlWriter2;

/**
 * Page of a page list (one text value). The element is written back under the name it was read with.
 */
public class Page3 extends NodeHolder {

    private String value;

    public static Page3 parse(Node node) {
        Page3 element = new Page3();
        element.setNode(node);
        element.value = node.getTextContent();
        return element;
    }

    public byte[] toBytes(String prefix, String namespace) {
        XmlWriter2 writer = new XmlWriter2(prefix, namespace);
        writer.writeIndentedLine(node.getLocalName(), modified);
        if (value != null) {
            writer.writeEscaped(value);
        }
        writer.writeElement(node.getLocalName());
        return writer.toByteArray();
    }
}
