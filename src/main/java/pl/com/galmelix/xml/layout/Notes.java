package pl.com.galmelix.xml.layout;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.TextNodeHolder;
import pl.com.galmelix.xml.XmlException;

/**
 * Notes of a {@link Template} (text content).
 */
public class Notes extends TextNodeHolder {

    /**
     * Reads the node's text content and keeps the given position with it.
     */
    public static Notes parse(Node node, int position) throws XmlException {
        return read(new Notes(), node, position);
    }
}
