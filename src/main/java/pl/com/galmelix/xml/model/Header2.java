package pl.com.galmelix.xml.model;

import java.util.HashMap;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;

/**
 * Name of a trust service provider, by language.
 */
public class Header2 extends NodeHolder {

    private HashMap<String, String> values = new HashMap<String, String>();

    public HashMap<String, String> getValues() {
        return values;
    }

    public static Header2 parse(Node node) {
        Header2 element = new Header2();
        element.setNode(node);
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i).getLocalName() != null) {
                Binding entry = Binding.parse(children.item(i));
                element.values.put(entry.getKey(), entry.getValue());
            }
        }
        return element;
    }
}
