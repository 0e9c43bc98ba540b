package pl.com.galmelix.xml.model;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.NodeHolder;

/**
 * Address at which a trust service is supplied.
 */
public class SupplyPoint extends NodeHolder {

    private String value;

    public String getValue() {
        return value;
    }

    public static SupplyPoint parse(Node node) {
        SupplyPoint element = new SupplyPoint();
        element.setNode(node);
        element.value = node.getTextContent();
        return element;
    }
}
