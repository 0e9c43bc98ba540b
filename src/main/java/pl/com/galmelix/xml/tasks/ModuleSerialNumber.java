package pl.com.galmelix.xml.tasks;

import pl.com.galmelix.xml.base.XmlTextElement;

/**
 * Serial number of the module holding a certificate: a text element.
 */
public class ModuleSerialNumber extends XmlTextElement {

    public static final String tagName = "ModuleSerialNumber";

    /**
     * No decode is declared here; this class only adds the writer.
     */
    public byte[] encodeXML(String prefix, String namespace) {
        return encryptNamed(tagName, prefix, namespace);
    }
}
