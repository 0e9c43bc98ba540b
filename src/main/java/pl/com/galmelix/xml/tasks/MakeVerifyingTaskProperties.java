/*
 * Maps the MakeVerifyingTaskProperties element to a text element, passing the same tag name to the
 * inherited writer and reader.
 */
package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.base.XmlTextElement;

/**
 * Properties of a verifying task: a text element.
 */
public class MakeVerifyingTaskProperties extends XmlTextElement {

    public static final String tagName = "MakeVerifyingTaskProperties";

    public byte[] encodeXML(String prefix, String namespace) {
        return encryptNamed(tagName, prefix, namespace);
    }

    /**
     * Lets the inherited reader fill a new instance after checking the node against the tag.
     */
    public static MakeVerifyingTaskProperties decode(Node node) throws XmlException {
        return decodeText(node, tagName, new MakeVerifyingTaskProperties());
    }
}
