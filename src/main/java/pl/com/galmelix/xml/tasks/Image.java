/*
 * Maps the Image element of a stamp to a text element, with one tag name shared by writing and
 * reading.
 */
package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.base.XmlTextElement;

/**
 * Image of a PAdES stamp: a text element.
 */
public class Image extends XmlTextElement {

    public static final String tagName = "Image";

    public byte[] encodeXML(String prefix, String namespace) {
        return encryptNamed(tagName, prefix, namespace);
    }

    /**
     * Builds the result by letting the inherited reader fill a new instance.
     */
    public static Image decode(Node node) throws XmlException {
        return decodeText(node, tagName, new Image());
    }
}
