/*
 * Runs one small document, holding a declaration, an escaped attribute, text, an empty element and
 * a comment, through XMLFormatter with an HTML writer and with a plain-text writer. The HTML
 * output must show the markup as escaped text coloured by kind, and the plain output must indent
 * children by four spaces. Further tests check that a reused formatter returns only the latest
 * document, and that mismatched tags raise IllegalArgumentException with a message.
 */
package pl.com.galmelix.util.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class XMLFormatterTest {

	private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<a x=\"1&amp;2\"><b>tekst</b><c/><!-- uwaga --></a>";

	@Test
	void htmlShowsTheMarkupAsColouredEscapedText() {
		String html = new XMLFormatter(new HTMLFormatWriter()).format(XML);

		assertTrue(html.startsWith("<html><tt><font color=\"blue\">&lt;?xml version=&quot;1.0&quot;"), html);
		assertTrue(html.contains("<font color=\"blue\">&lt;</font><font color=\"#A52A2A\">a</font>"), html);
		// the attribute value is decoded by the parser and escaped again for HTML
		assertTrue(html.contains("<font color=\"black\"><b>1&amp;2</b></font>"), html);
		// a child is indented by four hard spaces; an empty element closes itself
		assertTrue(html.contains("<br>&nbsp;&nbsp;&nbsp;&nbsp;<font color=\"blue\">&lt;</font>"
				+ "<font color=\"#A52A2A\">c</font><font color=\"blue\">/&gt;</font>"), html);
		assertTrue(html.contains("<font color=\"gray\"> uwaga </font>"), html);
		assertTrue(html.endsWith("<font color=\"blue\">&gt;</font></tt></html>"), html);
		// The root tag must not appear raw in the HTML; it is written as &lt; followed by the
		// name.
		assertFalse(html.contains("<a"), html);
	}

	@Test
	void textIndentsNestedElements() {
		String text = new XMLFormatter(new TextFormatWriter()).format(XML);

		// Line endings are normalised and the ends trimmed, so the check holds whatever line
		// separator the writer uses.
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<a x=\"1&2\">\n    <b>tekst</b>\n    <c/>\n"
				+ "    <!-- uwaga -->\n</a>", text.replace("\r\n", "\n").trim());
	}

	@Test
	void formattingAgainGivesOnlyTheNewDocument() {
		XMLFormatter formatter = new XMLFormatter(new TextFormatWriter());
		String first = formatter.format(XML);

		// The same input formatted twice gives equal output, and a later short document comes back
		// without the earlier one, so no text is carried over between calls.
		assertEquals(first, formatter.format(XML));
		assertEquals("<a/>", formatter.format("<a/>").trim());
	}

	@Test
	void malformedXmlIsRejected() {
		try {
			// b is still open when </a> arrives, so parsing fails.
			new XMLFormatter(new TextFormatWriter()).format("<?xml version=\"1.0\"?><a><b></a>");
			throw new AssertionError("expected IllegalArgumentException");
		} catch (IllegalArgumentException expected) {
			assertTrue(expected.getMessage() != null);
		}
	}
}
