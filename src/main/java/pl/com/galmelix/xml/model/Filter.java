package pl.com.galmelix.xml.model;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlNodeBase;

/**
 * Definition address of a trust service scheme; kept as its node.
 */
public class Filter extends XmlNodeBase {

    public static Filter parse(Node node) {
        // Only the node is kept; its children are not read here.
        Filter element = new Filter();
        element.setNode(node);
        return element;
    }
}
