package pl.com.galmelix.xml.model;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.NodeHolder;

/**
 * Time from which the status of a trust service applies.
 */
public class Menu extends NodeHolder {

    private String value;

    public String getValue() {
        return value;
    }

    public static Menu parse(Node node) {
        Menu element = new Menu();
        element.setNode(node);
        element.value = node.getTextContent();
        return element;
    }
}
