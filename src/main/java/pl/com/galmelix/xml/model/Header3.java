package pl.com.galmelix.xml.model;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.NodeHolder;

/**
 * Address part of a scheme description; kept as its node.
 */
public class Header3 extends NodeHolder {

    public static Header3 parse(Node node) {
        // Only the node is kept; its children are not read here.
        Header3 element = new Header3();
        element.setNode(node);
        return element;
    }
}
