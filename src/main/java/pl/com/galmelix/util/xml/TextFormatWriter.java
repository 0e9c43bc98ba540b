/*
 * Renders SAX events as indented plain text in a StringBuffer, with CRLF line ends and four spaces
 * per nesting level. It keeps the same last-output state as the HTML writer. A start tag stays
 * open until the next event shows whether it ends as "/>" or takes content, and text over 80
 * characters is wrapped into indented lines. startDocument clears the buffer and state before
 * other events, and toString returns the text written so far.
 */
package pl.com.galmelix.util.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import pl.com.galmelix.util.StringUtil;

/**
 * @see pl.com.galmelix.util.xml.FormatWriter
 * @see pl.com.galmelix.util.xml.HTMLFormatWriter
 */
public class TextFormatWriter implements FormatWriter {
	private static final int NONE = -1;
	private static final int START_ELEMENT = 0;
	private static final int END_ELEMENT = 1;
	private static final int CHARACTER_SHORT = 2;
	private static final int CHARACTER_LONG = 3;
	
	private static int TAB = 4;
	
	private StringBuffer buffer = new StringBuffer();
	private String header = null;
	private int lastElement = NONE;
	private String lastQName = null;
	private int lastCharacterLength = 0;
	private int tab = 0; 
	
	/**
	 * Utworzenie instancji rejestratora (na podstawie klasycznego tekstu) danych XML.
	 */
	public TextFormatWriter() {
	}
	
	/**
	 * Ustalenie nagłówka dokumentu XML.
	 */
	@Override
	public void setXMLHeader(String s) {
		// Trimming keeps surrounding whitespace out of the first output line.
		if (s != null) {
			s = s.trim();
		}
		this.header = s;
	}

	@Override
	public void startDocument() throws SAXException {
		// Each document starts from empty output, also after a failed attempt in the same writer.
		buffer.setLength(0);
		lastElement = NONE;
		lastQName = null;
		lastCharacterLength = 0;
		tab = 0;
		if (header != null) {
			buffer.append(header);
			buffer.append("\r\n");
		}
	}
	
	@Override
	public void endDocument() throws SAXException {
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
		// The previous start tag is still open; closing it here makes this element its child, one
		// level deeper.
		if (lastElement == START_ELEMENT) {
			buffer.append(">");
			tab += TAB;
		}
		if (lastElement != NONE) {
			buffer.append("\r\n");
		}
		buffer.append(StringUtil.fillRight("", tab, ' '));
		buffer.append("<");
		buffer.append(qName);
		
		for (int i = 0; i < attrs.getLength(); i++) {
			String attrQName = attrs.getQName(i);
			String attrValue = attrs.getValue(i);
			
			buffer.append(" ");
			buffer.append(attrQName);
			buffer.append("=\"");
			buffer.append(attrValue);
			buffer.append("\"");
		}
		
		lastElement = START_ELEMENT;
		lastQName = qName;
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (lastElement == START_ELEMENT) {
			// Matching the still-open tag means no content came, so the element collapses to
			// <name/>.
			if (qName.equals(lastQName)) {
				buffer.append("/>");
			}
			else {
				buffer.append(">");				
			}
		}
		else if (lastElement == CHARACTER_LONG) {
			buffer.append("\r\n");
		}
		
		// After a child's end tag, the closing tag moves to a new line and the indent drops one
		// level; after wrapped text it is only re-indented.
		if ((lastElement != START_ELEMENT) || !qName.equals(lastQName)) {
			if (lastElement == END_ELEMENT) {
				buffer.append("\r\n");
				tab -= TAB;
				buffer.append(StringUtil.fillRight("", tab, ' '));
			}
			else if (lastElement == CHARACTER_LONG) {
				buffer.append(StringUtil.fillRight("", tab, ' '));
			}
			buffer.append("</");
			buffer.append(qName);
			buffer.append(">");
		}
		
		lastElement = END_ELEMENT;
		lastQName = qName;
	}
	
	@Override
	public void characters (char ch[], int start, int length) throws SAXException {
		String value = new String(ch, start, length);
		value = value.trim();

		if (value.length() > 0) {
			if (lastElement == START_ELEMENT)
				buffer.append(">");
			
			if ((lastElement == CHARACTER_LONG) || (value.length() > 80)) {
				tab += TAB;
				// count resumes from the previous long run: 30 characters after a 50-character run
				// fill that line to 80 without breaking.
				int count = (lastElement == CHARACTER_LONG) ? lastCharacterLength : 0;
				
				for (int i = 0; i < value.length(); i++) {
					char c = value.charAt(i);
					
					// Characters below space, such as newlines, are skipped and not counted.
					if (c >= ' ') {
						if (((count % 80) == 0) && ((lastElement != CHARACTER_LONG) || (count > 0))) {
							buffer.append("\r\n");
							buffer.append(StringUtil.fillRight("", tab, ' '));
						}
						buffer.append(c);
						count++;
					}
				}				
				tab -= TAB;
				lastElement = CHARACTER_LONG;
				lastCharacterLength = count;
			}
			else {
				buffer.append(value);
				lastElement = CHARACTER_SHORT;
			}
		}
		// Cleared even for whitespace-only text, so such an element closes as <name></name>, not
		// <name/>.
		lastQName = null;
	}
	
	@Override
	public void comment(char[] ch, int start, int length) throws SAXException {
		String comment = new String(ch, start, length);
		comment = comment.trim();
		
		if (comment.length() > 0) {
			if (lastElement == START_ELEMENT) {
				buffer.append(">");
				tab += TAB;
			}
			
			buffer.append("\r\n");
			buffer.append(StringUtil.fillRight("", tab, ' '));
			buffer.append("<!--");
			
			String[] token = StringUtil.toTokenArray(comment, "\n");
			// Multi-line comments get one trimmed line each, one level deeper; single lines stay
			// inline.
			if (token.length != 1) {
				for (int i = 0; i < token.length; i++) {
					buffer.append("\r\n");
					buffer.append(StringUtil.fillRight("", tab + TAB, ' '));
					buffer.append(token[i].trim());
				}
				buffer.append("\r\n");
				buffer.append(StringUtil.fillRight("", tab, ' '));
			}
			else {
				buffer.append(" ");
				buffer.append(comment);
				buffer.append(" ");
			}
			
			buffer.append("-->");
			lastElement = END_ELEMENT;
			lastQName = "_comment_";
		}
	}
	
	@Override
	public String toString() {
		return buffer.toString();
	}
}
