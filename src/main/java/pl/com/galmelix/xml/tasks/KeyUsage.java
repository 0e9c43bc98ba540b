/*
 * Maps the KeyUsage element to a text element, with one tag name shared by the writer and the
 * reader.
 */
package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.base.XmlTextElement;

/**
 * Key usage of a certificate: a text element.
 */
public class KeyUsage extends XmlTextElement {

    public static final String tagName = "KeyUsage";

    public byte[] encodeXML(String prefix, String namespace) {
        return encryptNamed(tagName, prefix, namespace);
    }

    /**
     * Creates an empty instance for the inherited reader to fill.
     */
    public static KeyUsage decode(Node node) throws XmlException {
        return decodeText(node, tagName, new KeyUsage());
    }
}
