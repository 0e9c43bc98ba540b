/*
 * Maps the StampHeight element to a text element, with one tag name shared by the inherited writer
 * and reader.
 */
package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.base.XmlTextElement;

/**
 * Height of a stamp on the page: a text element.
 */
public class StampHeight extends XmlTextElement {

    public static final String tagName = "StampHeight";

    public byte[] encodeXML(String prefix, String namespace) {
        return encryptNamed(tagName, prefix, namespace);
    }

    /**
     * Builds the result by letting the inherited reader fill a new instance.
     */
    public static StampHeight decode(Node node) throws XmlException {
        return decodeText(node, tagName, new StampHeight());
    }
}
