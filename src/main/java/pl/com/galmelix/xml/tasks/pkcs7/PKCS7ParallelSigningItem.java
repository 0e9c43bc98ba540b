/*
 * Maps the PKCS7ParallelSigningItem element onto the shared signing item base, which writes the
 * element given this tag name.
 */
package pl.com.galmelix.xml.tasks.pkcs7;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.tasks.AbstractSigningItem;

/**
 * Item of a signing task that adds a parallel PKCS#7 signature.
 */
public class PKCS7ParallelSigningItem extends AbstractSigningItem {

    public static final String tagName = "PKCS7ParallelSigningItem";

    public byte[] encodeXML(String prefix, String namespace) {
        return encodeXML(tagName, prefix, namespace);
    }

    /**
     * Decoding only records the node; no child elements are read here.
     */
    public static PKCS7ParallelSigningItem decode(Node node) throws XmlException {
        PKCS7ParallelSigningItem item = new PKCS7ParallelSigningItem();
        item.setNode(node);
        return item;
    }
}
