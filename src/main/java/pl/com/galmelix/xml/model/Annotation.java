package pl.com.galmelix.xml.model;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.TextNodeHolder;

/**
 * Text element of a description (one value).
 */
public class Annotation extends TextNodeHolder {

    public static Annotation parse(Node node) {
        // Read without a position, so -1 is passed.
        return read(new Annotation(), node, -1);
    }
}
