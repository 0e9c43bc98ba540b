package pl.com.galmelix.xml.model;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.NodeHolder;

/**
 * Text element of a description (one value).
 */
public class Annotation extends NodeHolder {

    private String value;

    public String getValue() {
        return value;
    }

    public static Annotation parse(Node node) {
        Annotation element = new Annotation();
        element.setNode(node);
        element.value = node.getTextContent();
        return element;
    }
}
