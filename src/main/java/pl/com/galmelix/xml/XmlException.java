/*
 * Exception for a failure to read or write an XML document, built from a message and optionally a
 * cause.
 */
package pl.com.galmelix.xml;

import pl.com.galmelix.util2.DataException;

/**
 * Błąd odczytu lub zapisu dokumentu XML.
 */
public class XmlException extends DataException {

    static final long serialVersionUID = 766803547662975244L;

    public XmlException(String s) {
        super(s);
    }

    public XmlException(String s, Throwable e) {
        super(s, e);
    }
}
