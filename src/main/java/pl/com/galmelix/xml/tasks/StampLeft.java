package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.base.XmlTextElement;

/**
 * Left edge of a stamp on the page: a text element.
 */
public class StampLeft extends XmlTextElement {

    public static final String tagName = "StampLeft";

    public byte[] encodeXML(String prefix, String namespace) {
        return encryptNamed(tagName, prefix, namespace);
    }

    /**
     * decodeText is given the expected tag name and a fresh instance to fill.
     */
    public static StampLeft decode(Node node) throws XmlException {
        return decodeText(node, tagName, new StampLeft());
    }
}
