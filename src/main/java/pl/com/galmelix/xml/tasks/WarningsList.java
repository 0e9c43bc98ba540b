package pl.com.galmelix.xml.tasks;

import pl.com.galmelix.xml.base.XmlTextElement;

/**
 * Warnings of a result: a text element.
 */
public class WarningsList extends XmlTextElement {

    public static final String tagName = "WarningsList";

    /**
     * The element is always written under tagName; the caller supplies the prefix and the
     * namespace.
     */
    public byte[] encodeXML(String prefix, String namespace) {
        return encryptNamed(tagName, prefix, namespace);
    }
}
