/*
 * Maps the CRL element of a revocation info to a text element whose writer and reader share one
 * tag name.
 */
package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.base.XmlTextElement;

/**
 * Certificate revocation list of a revocation info: a text element.
 */
public class CRL extends XmlTextElement {

    public static final String tagName = "CRL";

    public byte[] encodeXML(String prefix, String namespace) {
        return encryptNamed(tagName, prefix, namespace);
    }

    /**
     * Decodes into a new instance through the inherited text reader.
     */
    public static CRL decode(Node node) throws XmlException {
        return decodeText(node, tagName, new CRL());
    }
}
