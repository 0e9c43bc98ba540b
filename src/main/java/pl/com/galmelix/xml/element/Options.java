/*
 * Holds a list of CrlValue children under whatever element name the source node had. parse wraps
 * every element child as a CrlValue without checking its name. serialize writes them back in list
 * order between tags taken from the stored node, so the node must be set before serialize.
 */
package pl.com.galmelix.xml.element;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.ElementCollection;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;
import pl.com.galmelix.xml.xades.CrlValue;

/**
 * CRL values of the revocation values ({@link SummaryElement}): a list of encapsulated CRLs.
 * The element is written back under the name it was read with.
 */
public class Options extends ElementCollection<CrlValue> {

    public Options() {
        // Passes a blank CrlValue instance to the collection base class.
        super(new CrlValue());
    }

    public byte[] serialize(String prefix, String encoding, String indent) {
        XmlWriter2 writer = new XmlWriter2(encoding, indent);
        writer.writeIndentedLine(prefix + node.getLocalName(), modified);
        for (int i = 0; i < items.size(); i++) {
            writer.writeRawBytes(items.get(i).serialize(prefix, encoding + "", indent));
        }
        writer.writeElement(prefix + node.getLocalName());
        return writer.toByteArray();
    }

    public static Options parse(Node node, int position) throws XmlException {
        Options options = new Options();
        options.setNode(node);
        options.setPosition(position);
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            // Only nodes with a local name, that is elements, become items; text and comments
            // between them are dropped.
            if (children.item(i).getLocalName() != null) {
                options.add(CrlValue.parse(children.item(i), position));
            }
        }
        return options;
    }
}
