package pl.com.galmelix.xml.model;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.NodeHolder;

/**
 * Properties of a description; kept as its node.
 */
public class Properties extends NodeHolder {

    public static Properties parse(Node node) {
        // Only the node is kept; its children are not read here.
        Properties element = new Properties();
        element.setNode(node);
        return element;
    }
}
