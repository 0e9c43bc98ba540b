package pl.com.galmelix.xml.layout;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;

/**
 * Sidebar of a {@link Template} (text content).
 */
public class Sidebar extends NodeHolder {

    private String value = null;

    public static Sidebar parse(Node node, int position) throws XmlException {
        Sidebar element = new Sidebar();
        element.setNode(node);
        element.setPosition(position);
        element.value = node.getTextContent();
        return element;
    }
}
