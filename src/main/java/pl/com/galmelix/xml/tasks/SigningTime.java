/*
 * Maps the SigningTime element to a text element, with one tag name shared by the inherited writer
 * and reader.
 */
package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.base.XmlTextElement;

/**
 * Time source given by the signing time: a text element.
 */
public class SigningTime extends XmlTextElement {

    public static final String tagName = "SigningTime";

    public byte[] encodeXML(String prefix, String namespace) {
        return encryptNamed(tagName, prefix, namespace);
    }

    /**
     * Creates an empty instance for the inherited reader to fill from the node.
     */
    public static SigningTime decode(Node node) throws XmlException {
        return decodeText(node, tagName, new SigningTime());
    }
}
