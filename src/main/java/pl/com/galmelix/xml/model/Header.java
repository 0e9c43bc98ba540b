package pl.com.galmelix.xml.model;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.NodeHolder;

/**
 * Type of a trust service (the service type identifier URI, see {@link ServiceType}).
 */
public class Header extends NodeHolder {

    private String value;

    public String getValue() {
        return value;
    }

    public static Header parse(Node node) {
        Header element = new Header();
        element.setNode(node);
        element.value = node.getTextContent();
        return element;
    }
}
