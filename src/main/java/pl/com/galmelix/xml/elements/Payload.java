package pl.com.galmelix.xml.elements;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

/**
 * Method of a {@link PackageElement}, given by its algorithm attribute (as XML-DSig
 * DigestMethod). The element is written back under the name it was read with.
 */
public class Payload extends NodeHolder
{

    /** attribute name of XML-DSig */
    private static final String ALGORITHM = "Algorithm";

    private String algorithm = null;

    public String getAlgorithm()
    {
        return algorithm;
    }

    public byte[] serialize(String prefix, String encoding, String indent)
    {
        // The same prefix goes in front of the local name for both the opening and the closing
        // tag, so the two always match.
        XmlWriter2 writer = new XmlWriter2(encoding, indent);
        writer.writeIndented(prefix + node.getLocalName());
        // Written with the value as read, or null when the attribute was missing.
        writer.writeAttribute(ALGORITHM, algorithm);
        writer.writeEmpty(modified);
        writer.writeElement(prefix + node.getLocalName());
        return writer.toByteArray();
    }

    public static Payload parse(Node node, int position) throws XmlException
    {
        Payload element = new Payload();
        element.setNode(node);
        element.setPosition(position);
        // The Algorithm attribute is optional here: when it is absent, algorithm stays null and
        // parse does not reject the node.
        Node algorithm = node.getAttributes().getNamedItem(ALGORITHM);
        if (algorithm != null)
        {
            element.algorithm = algorithm.getNodeValue();
        }
        return element;
    }
}
