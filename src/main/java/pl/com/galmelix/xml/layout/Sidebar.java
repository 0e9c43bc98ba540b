/*
 * Reads a Sidebar element's text content through the shared TextNodeHolder read helper, passing
 * node and position unchanged.
 */
package pl.com.galmelix.xml.layout;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.TextNodeHolder;
import pl.com.galmelix.xml.XmlException;

/**
 * Sidebar of a {@link Template} (text content).
 */
public class Sidebar extends TextNodeHolder {

    public static Sidebar parse(Node node, int position) throws XmlException {
        return read(new Sidebar(), node, position);
    }
}
