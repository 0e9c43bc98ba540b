/*
 * Maps the XAdESCounterSigningItem element onto the shared signing item base, which writes the
 * element given this tag name.
 */
package pl.com.galmelix.xml.tasks.xades;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.tasks.AbstractSigningItem;

/**
 * Item of a signing task that countersigns a XAdES signature.
 */
public class XAdESCounterSigningItem extends AbstractSigningItem {

    public static final String tagName = "XAdESCounterSigningItem";

    public byte[] encodeXML(String prefix, String namespace) {
        return encodeXML(tagName, prefix, namespace);
    }

    /**
     * Decoding only records the node; no child elements are read here.
     */
    public static XAdESCounterSigningItem decode(Node node) throws XmlException {
        XAdESCounterSigningItem item = new XAdESCounterSigningItem();
        item.setNode(node);
        return item;
    }
}
