/*
 * Maps the PAdESSerialSigningItem element onto the shared signing item base, which writes the
 * element given this tag name.
 */
package pl.com.galmelix.xml.tasks.encoding;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.tasks.AbstractSigningItem;

/**
 * Item of a signing task that adds a serial PAdES signature.
 */
public class PAdESSerialSigningItem extends AbstractSigningItem {

    public static final String tagName = "PAdESSerialSigningItem";

    public byte[] encodeXML(String prefix, String namespace) {
        return encodeXML(tagName, prefix, namespace);
    }

    /**
     * Decoding only records the node; no child elements are read here.
     */
    public static PAdESSerialSigningItem decode(Node node) throws XmlException {
        PAdESSerialSigningItem item = new PAdESSerialSigningItem();
        item.setNode(node);
        return item;
    }
}
