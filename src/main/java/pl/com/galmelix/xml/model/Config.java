package pl.com.galmelix.xml.model;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.NodeHolder;

/**
 * Setting of a scheme description; kept as its node.
 */
public class Config extends NodeHolder {

    /**
     * Only the node is kept; its children are not read here.
     */
    public static Config parse(Node node) {
        Config element = new Config();
        element.setNode(node);
        return element;
    }
}
