/*
 * Collects the supply points of a trust service. parse keeps the node and turns each child
 * element, in document order, into a SupplyPoint through its own parse.
 */
package pl.com.galmelix.xml.model;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;

/**
 * Supply points of a trust service.
 */
public class Listener extends NodeHolder {

    private ArrayList<SupplyPoint> items = new ArrayList<SupplyPoint>();

    public ArrayList<SupplyPoint> getItems() {
        return items;
    }

    public static Listener parse(Node node) {
        Listener element = new Listener();
        element.setNode(node);
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            // Nodes without a local name, such as whitespace text and comments, are skipped, so an
            // element with no child elements gives an empty list.
            if (children.item(i).getLocalName() != null) {
                element.items.add(SupplyPoint.parse(children.item(i)));
            }
        }
        return element;
    }
}
