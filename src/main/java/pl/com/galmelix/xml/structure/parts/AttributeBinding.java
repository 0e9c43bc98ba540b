package pl.com.galmelix.xml.structure.parts;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

import pl.com.galmelix.xml.TextNodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

/**
 * Part of an {@link pl.com.galmelix.xml.element.ElementGroup} bound to the value of its
 * (first) attribute, by which the group lists it; text content.
 * The element is written back under the name it was read with.
 */
public class AttributeBinding extends TextNodeHolder {

    /**
     * The element must carry at least one attribute; item(0) is null otherwise. Only the first
     * attribute counts.
     */
    public Attr getAttribute() {
        return (Attr) node.getAttributes().item(0);
    }

    /**
     * Writes start tag, first attribute, escaped text when set and the end tag, all under prefix
     * plus the local name read.
     */
    public byte[] toBytes(String prefix, String encoding, String indent) {
        XmlWriter2 writer = new XmlWriter2(encoding, indent);
        writer.writeIndented(prefix + node.getLocalName());
        writer.writeAttribute(getAttribute().getName(), getAttribute().getValue());
        writer.writeEmpty(modified);
        if (value != null) {
            writer.writeEscaped(value);
        }
        writer.writeElement(prefix + node.getLocalName());
        return writer.toByteArray();
    }

    public static AttributeBinding parse(Node node, int position) throws XmlException {
        return read(new AttributeBinding(), node, position);
    }
}
