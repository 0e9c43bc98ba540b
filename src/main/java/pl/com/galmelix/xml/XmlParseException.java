/*
 * Exception for invalid content of an XML element, carrying only a message.
 */
package pl.com.galmelix.xml;

/**
 * Niepoprawna zawartość elementu XML.
 */
public class XmlParseException extends XmlException {

    static final long serialVersionUID = 766803547662975245L;

    public XmlParseException(String s) {
        super(s);
    }
}
