/*
 * Maps the OCSPCertStatus element to a text element, passing one tag name to both the inherited
 * writer and the inherited reader.
 */
package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.base.XmlTextElement;

/**
 * Certificate status of an OCSP single response: a text element.
 */
public class OCSPCertStatus extends XmlTextElement {

    public static final String tagName = "OCSPCertStatus";

    public byte[] encodeXML(String prefix, String namespace) {
        return encryptNamed(tagName, prefix, namespace);
    }

    /**
     * Hands a new, empty instance to the inherited text reader together with the expected tag.
     */
    public static OCSPCertStatus decode(Node node) throws XmlException {
        return decodeText(node, tagName, new OCSPCertStatus());
    }
}
