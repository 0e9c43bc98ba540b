/*
 * Maps the DigestAlgorithm element to a text element, and passes the same tag name to the
 * inherited writer and reader.
 */
package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.base.XmlTextElement;

/**
 * Digest algorithm of a result: a text element.
 */
public class DigestAlgorithm extends XmlTextElement {

    public static final String tagName = "DigestAlgorithm";

    public byte[] encodeXML(String prefix, String namespace) {
        return encryptNamed(tagName, prefix, namespace);
    }

    /**
     * Creates an empty instance so the inherited reader can fill its value from the node.
     */
    public static DigestAlgorithm decode(Node node) throws XmlException {
        return decodeText(node, tagName, new DigestAlgorithm());
    }
}
