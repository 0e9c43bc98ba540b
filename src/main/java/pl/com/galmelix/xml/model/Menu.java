package pl.com.galmelix.xml.model;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.TextNodeHolder;

/**
 * Time from which the status of a trust service applies.
 */
public class Menu extends TextNodeHolder {

    public static Menu parse(Node node) {
        // Read without a position, so -1 is passed.
        return read(new Menu(), node, -1);
    }
}
