package pl.com.galmelix.xml;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the SAX handlers that read XML data: its callbacks do nothing until overridden.
 */
public class Extra extends DefaultHandler {
}
