package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.base.XmlTextElement;

/**
 * Verification properties of a signature: a text element.
 */
public class VerificationProperties extends XmlTextElement {

    public static final String tagName = "VerificationProperties";

    public byte[] encodeXML(String prefix, String namespace) {
        return encryptNamed(tagName, prefix, namespace);
    }

    /**
     * decodeText is given the expected tag name and a fresh instance, which it fills and returns.
     */
    public static VerificationProperties decode(Node node) throws XmlException {
        return decodeText(node, tagName, new VerificationProperties());
    }
}
