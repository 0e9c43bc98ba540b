package pl.com.galmelix.xml.layout;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;

/**
 * Notes of a {@link Template} (text content).
 */
public class Notes extends NodeHolder {

    private String value = null;

    public static Notes parse(Node node, int position) throws XmlException {
        Notes element = new Notes();
        element.setNode(node);
        element.setPosition(position);
        element.value = node.getTextContent();
        return element;
    }
}
