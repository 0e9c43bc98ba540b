package pl.com.galmelix.xml.layout;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;

/**
 * Header of a {@link Catalog} (text content).
 */
public class Header extends NodeHolder {

    private String value = null;

    public static Header parse(Node node, int position) throws XmlException {
        Header element = new Header();
        element.setNode(node);
        element.setPosition(position);
        element.value = node.getTextContent();
        return element;
    }
}
