package pl.com.galmelix.xml.element;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

/**
 * Item of a {@link PartList}, {@link SectionGroup} or {@link SectionList2} (text content).
 * The element is written back under the name it was read with.
 */
public class SectionItem extends NodeHolder {

    private String value = null;

    public byte[] serialize(String prefix, String encoding, String indent) {
        XmlWriter2 writer = new XmlWriter2(encoding, indent);
        writer.writeIndentedLine(prefix + node.getLocalName(), modified);
        if (value != null) {
            writer.writeEscaped(value);
        }
        writer.writeElement(prefix + node.getLocalName());
        return writer.toByteArray();
    }

    public static SectionItem parse(Node node, int position) throws XmlException {
        SectionItem element = new SectionItem();
        element.setNode(node);
        element.setPosition(position);
        element.value = node.getTextContent();
        return element;
    }
}
