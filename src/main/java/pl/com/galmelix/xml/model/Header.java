package pl.com.galmelix.xml.model;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.TextNodeHolder;

/**
 * Type of a trust service (the service type identifier URI, see {@link ServiceType}).
 */
public class Header extends TextNodeHolder {

    public static Header parse(Node node) {
        return read(new Header(), node, -1);
    }
}
