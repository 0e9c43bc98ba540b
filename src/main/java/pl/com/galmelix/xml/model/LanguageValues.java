package pl.com.galmelix.xml.model;

import java.util.HashMap;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;

/**
 * Value given in several languages: the texts of the child elements, by their language key.
 */
public abstract class LanguageValues extends NodeHolder {

    private HashMap<String, String> values = new HashMap<String, String>();

    public HashMap<String, String> getValues() {
        return values;
    }

    /**
     * Reads the node and the texts of its child elements ({@link Binding}) into the element.
     */
    protected static <T extends LanguageValues> T read(T element, Node node) {
        element.setNode(node);
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            // Only element children count, because text and comment nodes have no local name. A
            // repeated language key overwrites the earlier text. A child without xml:lang is
            // stored under the null key.
            if (children.item(i).getLocalName() != null) {
                Binding entry = Binding.parse(children.item(i));
                element.getValues().put(entry.getKey(), entry.getValue());
            }
        }
        return element;
    }
}
