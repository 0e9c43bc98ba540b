/*
 * Renders SAX events as colour-coded HTML inside a <tt> block, indenting nested elements with
 * non-breaking spaces. The parser drives startDocument, the element, text and comment events, then
 * endDocument, and toString returns the markup. The fields lastElement, lastQName, tab and
 * lastCharacterLength record what was written last. They let a start tag stay open without its ">"
 * until the next event shows whether it ends as "/>" or takes content. Text longer than 80
 * characters is wrapped into indented lines.
 */
package pl.com.galmelix.util.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import pl.com.galmelix.util.StringUtil;
import pl.com.galmelix.util.html.HTMLBuilder;
import pl.com.galmelix.util.html.HTMLFontAttributes;
import pl.com.galmelix.util.html.HTMLTextAttributes;

/**
 * @see pl.com.galmelix.util.xml.FormatWriter
 * @see pl.com.galmelix.util.xml.TextFormatWriter
 */
public class HTMLFormatWriter implements FormatWriter {
	/**
	 * Kinds of last output, used to decide whether a pending start tag needs closing and where
	 * breaks and indentation go.
	 */
	private static final int NONE = -1;
	private static final int START_ELEMENT = 0;
	private static final int END_ELEMENT = 1;
	private static final int CHARACTER_SHORT = 2;
	private static final int CHARACTER_LONG = 3;
	
	private static final HTMLTextAttributes TEXT_BLUE = new HTMLTextAttributes("blue");
	private static final HTMLTextAttributes TEXT_BROWN = new HTMLTextAttributes("#A52A2A");
	private static final HTMLTextAttributes TEXT_GRAY = new HTMLTextAttributes("gray");
	private static final HTMLTextAttributes TEXT_BLACK = new HTMLTextAttributes("black", true, false);

	private static int TAB = 4;
	
	private HTMLBuilder builder = new HTMLBuilder();
	private String header = null;
	private int lastElement = NONE;
	private String lastQName = null;
	/**
	 * Printable characters written by the last long text run, so a following chunk continues the
	 * same 80-character line.
	 */
	private int lastCharacterLength = 0;
	private int tab = 0; 
	
	/**
	 * Utworzenie instancji rejestratora (na podstawie języka formatowania HTML) danych XML.
	 */
	public HTMLFormatWriter() {
	}
	
	/**
	 * Ustalenie nagłówka dokumentu XML.
	 */
	@Override
	public void setXMLHeader(String s) {
		this.header = s;
	}

	@Override
	public void startDocument() throws SAXException {
		// Each document starts from empty output, also after a failed attempt in the same writer.
		builder = new HTMLBuilder();
		lastElement = NONE;
		lastQName = null;
		lastCharacterLength = 0;
		tab = 0;
		builder.addHTMLText("<tt>");		
		if (header != null) {
			builder.addText(header, TEXT_BLUE);
			builder.addBR();
		}
	}
	
	@Override
	public void endDocument() throws SAXException {
		builder.addHTMLText("</tt>");
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
		// A start tag left open by the previous call gets its ">" now, and the new child is
		// indented one level deeper.
		if (lastElement == START_ELEMENT) {
			builder.addText(">", TEXT_BLUE);
			tab += TAB;
		}
		
		if (lastElement != NONE) {
			builder.addBR();
		}
		
		addTab(tab);
		builder.addText("<", TEXT_BLUE);
		builder.addText(qName, TEXT_BROWN);
		
		for (int i = 0; i < attrs.getLength(); i++) {
			String attrQName = attrs.getQName(i);
			String attrValue = attrs.getValue(i);
			
			builder.addText(" ");
			builder.addText(attrQName, TEXT_BROWN);
			builder.addText("=\"", TEXT_BLUE);
			builder.addText(attrValue, TEXT_BLACK);
			builder.addText("\"", TEXT_BLUE);
		}
		
		lastElement = START_ELEMENT;
		lastQName = qName;
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (lastElement == START_ELEMENT) {
			// A closing event for the tag still open means the element had no content, so it is
			// written as <name/>.
			if (qName.equals(lastQName)) {
				builder.addText("/>", TEXT_BLUE);
			}
			else {
				builder.addText(">", TEXT_BLUE);				
			}
		}
		else if (lastElement == CHARACTER_LONG) {
			builder.addBR();
		}
		
		// A full closing tag follows unless the element was just self-closed; after a child's end
		// tag it goes on a new line one indent level out.
		if ((lastElement != START_ELEMENT) || !qName.equals(lastQName)) {
			if (lastElement == END_ELEMENT) {
				builder.addBR();
				tab -= TAB;
				addTab(tab);
			}
			else if (lastElement == CHARACTER_LONG) {
				addTab(tab);
			}
			
			builder.addText("</", TEXT_BLUE);
			builder.addText(qName, TEXT_BROWN);
			builder.addText(">", TEXT_BLUE);
		}
		
		lastElement = END_ELEMENT;
		lastQName = qName;
	}
	
	@Override
	public void characters (char ch[], int start, int length) throws SAXException {
		String value = new String(ch, start, length);
		value = value.trim();

		if (value.length() > 0) {
			if (lastElement == START_ELEMENT) {
				builder.addText(">", TEXT_BLUE);
			}
			
			builder.openFONT(new HTMLFontAttributes("black"));
			builder.openBold();
			
			// Long text is wrapped: for example, 200 characters give lines of 80, 80 and 40, each
			// on a new indented line.
			if ((lastElement == CHARACTER_LONG) || (value.length() > 80)) {
				tab += TAB;
				int count = (lastElement == CHARACTER_LONG) ? lastCharacterLength : 0;
				
				for (int i = 0; i < value.length(); i++) {
					char c = value.charAt(i);
					
					// Control characters such as newlines and tabs are dropped and do not count
					// toward the line length.
					if (c >= ' ') {
						if (((count % 80) == 0) && ((lastElement != CHARACTER_LONG) || (count > 0))) {
							builder.addBR();
							addTab(tab);
						}
						builder.addText(Character.toString(c));
						count++;
					}
				}				
				tab -= TAB;
				lastElement = CHARACTER_LONG;
				lastCharacterLength = count;
			}
			else {
				builder.addText(value);
				lastElement = CHARACTER_SHORT;
			}

			builder.closeBold();
			builder.closeFONT();
		}
		// Even whitespace-only text clears lastQName, so such an element ends as <name></name>
		// instead of <name/>.
		lastQName = null;
	}
	
	@Override
	public void comment(char[] ch, int start, int length) throws SAXException {
		String comment = new String(ch, start, length);
		comment = comment.trim();
		
		if (comment.length() > 0) {
			if (lastElement == START_ELEMENT) {
				builder.addText(">", TEXT_BLUE);
				tab += TAB;
			}
			
			builder.addBR();
			addTab(tab);
			builder.addText("<!--", TEXT_BLUE);
			
			String[] token = StringUtil.toTokenArray(comment, "\n");
			// A multi-line comment puts each trimmed line on its own line one level deeper; a
			// single line stays inline.
			if (token.length != 1) {
				for (int i = 0; i < token.length; i++) {
					builder.addBR();
					addTab(tab + TAB);
					builder.addText(token[i].trim(), TEXT_GRAY);
				}
				builder.addBR();
				addTab(tab);
			}
			else {
				builder.addText(" " + comment + " ", TEXT_GRAY);
			}
			
			builder.addText("-->", TEXT_BLUE);
			// A comment counts as an end element, so a following closing tag goes on its own line
			// one level out.
			lastElement = END_ELEMENT;
			lastQName = "_comment_";
		}
	}
	
	@Override
	public String toString() {
		return builder.toHTMLString();
	}
	
	private void addTab(int tab) {
		builder.addNBSP(tab);
	}
}
