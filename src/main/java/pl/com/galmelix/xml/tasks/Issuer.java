/*
 * Maps the Issuer element to a text element that can also be built directly from a value string.
 */
package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.base.XmlTextElement;

/**
 * Issuer name of a certificate: a text element.
 */
public class Issuer extends XmlTextElement {

    public static final String tagName = "Issuer";

    /**
     * Empty constructor used by decode, which fills the value from the node.
     */
    public Issuer() {
    }

    public Issuer(String value) {
        setValue(value);
    }

    public byte[] encodeXML(String prefix, String namespace) {
        return encryptNamed(tagName, prefix, namespace);
    }

    /**
     * Reads with the shared tag name, the same one the writer uses.
     */
    public static Issuer decode(Node node) throws XmlException {
        return decodeText(node, tagName, new Issuer());
    }
}
