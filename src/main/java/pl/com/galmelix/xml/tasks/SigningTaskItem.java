/*
 * Maps the SigningTaskItem element onto the shared signing item base, which writes the element
 * given this tag name.
 */
package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;

/**
 * Item of a signing task.
 */
public class SigningTaskItem extends AbstractSigningItem {

    public static final String tagName = "SigningTaskItem";

    public byte[] encodeXML(String prefix, String namespace) {
        return encodeXML(tagName, prefix, namespace);
    }

    /**
     * Decoding only records the node and reads no child elements here.
     */
    public static SigningTaskItem decode(Node node) throws XmlException {
        SigningTaskItem item = new SigningTaskItem();
        item.setNode(node);
        return item;
    }
}
