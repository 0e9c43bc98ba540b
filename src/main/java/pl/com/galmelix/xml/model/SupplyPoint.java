package pl.com.galmelix.xml.model;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.TextNodeHolder;

/**
 * Address at which a trust service is supplied.
 */
public class SupplyPoint extends TextNodeHolder {

    /**
     * Read without a position, so -1 is passed.
     */
    public static SupplyPoint parse(Node node) {
        return read(new SupplyPoint(), node, -1);
    }
}
