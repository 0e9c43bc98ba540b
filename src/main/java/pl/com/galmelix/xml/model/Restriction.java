package pl.com.galmelix.xml.model;

import java.util.HashMap;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;

/**
 * Multilingual value of a description, by language.
 */
public class Restriction extends NodeHolder {

    private HashMap<String, String> values = new HashMap<String, String>();

    public HashMap<String, String> getValues() {
        return values;
    }

    public static Restriction parse(Node node) {
        Restriction element = new Restriction();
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
