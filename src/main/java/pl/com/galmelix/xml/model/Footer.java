package pl.com.galmelix.xml.model;

import java.util.HashMap;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;

/**
 * Name of a trust service, by language.
 */
public class Footer extends NodeHolder {

    private HashMap<String, String> values = new HashMap<String, String>();

    public HashMap<String, String> getValues() {
        return values;
    }

    public static Footer parse(Node node) {
        Footer element = new Footer();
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
