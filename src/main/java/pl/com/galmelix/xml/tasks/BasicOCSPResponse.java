/*
 * Maps the BasicOCSPResponse element to a text element, so encoding and decoding both go through
 * inherited helpers keyed by one tag name.
 */
package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.base.XmlTextElement;

/**
 * Basic OCSP response of the response bytes: a text element.
 */
public class BasicOCSPResponse extends XmlTextElement {

    public static final String tagName = "BasicOCSPResponse";

    public byte[] encodeXML(String prefix, String namespace) {
        return encryptNamed(tagName, prefix, namespace);
    }

    /**
     * Fills a fresh, empty instance from the node, checked against the same tag name.
     */
    public static BasicOCSPResponse decode(Node node) throws XmlException {
        return decodeText(node, tagName, new BasicOCSPResponse());
    }
}
