package pl.com.galmelix.xml.model;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.TextNodeHolder;

/**
 * Status of a trust service (the status URI, see {@link ServiceStatus}).
 */
public class Extra extends TextNodeHolder {

    public static Extra parse(Node node) {
        // Read without a position, so -1 is passed.
        return read(new Extra(), node, -1);
    }
}
