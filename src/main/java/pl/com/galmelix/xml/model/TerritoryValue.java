package pl.com.galmelix.xml.model;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.TextNodeHolder;

/**
 * Territory (country code) of a scheme, given in additional information.
 */
public class TerritoryValue extends TextNodeHolder {

    /**
     * Reads the node's text, passing -1 as position, where group parts pass their own.
     */
    public static TerritoryValue parse(Node node) {
        return read(new TerritoryValue(), node, -1);
    }
}
