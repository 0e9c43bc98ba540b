/*
 * Maps the EArchiwumSignature element to a text element, and passes one tag name to both the
 * inherited writer and the inherited reader.
 */
package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.base.XmlTextElement;

/**
 * Signature of an e-archive item: a text element.
 */
public class EArchiwumSignature extends XmlTextElement {

    public static final String tagName = "EArchiwumSignature";

    public byte[] encodeXML(String prefix, String namespace) {
        return encryptNamed(tagName, prefix, namespace);
    }

    /**
     * Hands a new, empty instance to the inherited text reader together with the expected tag.
     */
    public static EArchiwumSignature decode(Node node) throws XmlException {
        return decodeText(node, tagName, new EArchiwumSignature());
    }
}
