package pl.com.galmelix.xml.tasks;

import pl.com.galmelix.xml.base.XmlTextElement;

/**
 * Claimed role of a XAdES signer in a result: a text element.
 */
public class XAdESClaimedRole extends XmlTextElement {

    public static final String tagName = "XAdESClaimedRole";

    /**
     * The element is always written under tagName; only the prefix and the namespace come from the
     * caller.
     */
    public byte[] encodeXML(String prefix, String namespace) {
        return encryptNamed(tagName, prefix, namespace);
    }
}
