/*
 * Maps the SystemTime element to a text element, with one tag name shared by the inherited writer
 * and reader.
 */
package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.base.XmlTextElement;

/**
 * Time source given by the system clock: a text element.
 */
public class SystemTime extends XmlTextElement {

    public static final String tagName = "SystemTime";

    public byte[] encodeXML(String prefix, String namespace) {
        return encryptNamed(tagName, prefix, namespace);
    }

    /**
     * Creates an empty instance for the inherited reader to fill from the node.
     */
    public static SystemTime decode(Node node) throws XmlException {
        return decodeText(node, tagName, new SystemTime());
    }
}
