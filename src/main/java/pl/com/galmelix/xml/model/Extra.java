package pl.com.galmelix.xml.model;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.NodeHolder;

/**
 * Status of a trust service (the status URI, see {@link ServiceStatus}).
 */
public class Extra extends NodeHolder {

    private String value;

    public String getValue() {
        return value;
    }

    public static Extra parse(Node node) {
        Extra element = new Extra();
        element.setNode(node);
        element.value = node.getTextContent();
        return element;
    }
}
