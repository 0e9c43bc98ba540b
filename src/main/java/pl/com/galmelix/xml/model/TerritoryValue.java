package pl.com.galmelix.xml.model;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.NodeHolder;

/**
 * Territory (country code) of a scheme, given in additional information.
 */
public class TerritoryValue extends NodeHolder {

    private String value;

    public String getValue() {
        return value;
    }

    public static TerritoryValue parse(Node node) {
        TerritoryValue element = new TerritoryValue();
        element.setNode(node);
        element.value = node.getTextContent();
        return element;
    }
}
