package pl.com.galmelix.util.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Rejestrator danych XML: odbiera zdarzenia SAX przekazane przez {@link XMLFormatter} i składa z
 * nich sformatowany dokument, zwracany przez {@link #toString()}.
 * 
 * @see HTMLFormatWriter
 * @see TextFormatWriter
 */
public interface FormatWriter {

	/**
	 * Ustalenie nagłówka dokumentu XML ("&lt;?xml ... ?&gt;") albo <code>null</code>.
	 */
	void setXMLHeader(String s);

	void startDocument() throws SAXException;

	void endDocument() throws SAXException;

	/**
	 * As in SAX, attrs is only valid during this call; keep copies, not the object.
	 */
	void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException;

	void endElement(String uri, String localName, String qName) throws SAXException;

	/**
	 * Only ch[start, start + length) belongs to this event.
	 */
	void characters(char ch[], int start, int length) throws SAXException;

	/**
	 * Same range rule as characters.
	 */
	void comment(char[] ch, int start, int length) throws SAXException;

	/**
	 * @return sformatowany dokument.
	 */
	String toString();
}
