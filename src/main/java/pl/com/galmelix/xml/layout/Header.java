package pl.com.galmelix.xml.layout;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.TextNodeHolder;
import pl.com.galmelix.xml.XmlException;

/**
 * Header of a {@link Catalog} (text content).
 */
public class Header extends TextNodeHolder {

    public static Header parse(Node node, int position) throws XmlException {
        return read(new Header(), node, position);
    }
}
