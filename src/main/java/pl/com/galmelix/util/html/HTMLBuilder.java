package pl.com.galmelix.util.html;

/**
 * Builds an HTML fragment (e.g. for Swing labels). Text added by <code>addText</code> and
 * <code>addTD</code> is escaped to HTML entities; <code>addHTMLText</code> appends content
 * unchanged.
 */
public class HTMLBuilder {

	private StringBuilder buffer = new StringBuilder();

	public HTMLBuilder() {
	}

	public void addText(String text) {
		// text must not be null; escape reads its length.
		buffer.append(escape(text));
	}

	public void addText(String text, HTMLTextAttributes attributes) {
		addHTMLText(escape(text), attributes);
	}

	public void addHTMLText(String html) {
		buffer.append(html);
	}

	/**
	 * Appends HTML content unchanged, in the color and style from the attributes.
	 */
	public void addHTMLText(String html, HTMLTextAttributes attributes) {
		// Tags are opened font, bold, italic and closed in reverse order, so they nest properly.
		if (attributes.color != null) {
			openFONT(new HTMLFontAttributes(attributes.color));
		}
		if (attributes.bold) {
			openBold();
		}
		if (attributes.italic) {
			buffer.append("<i>");
		}
		buffer.append(html);
		if (attributes.italic) {
			buffer.append("</i>");
		}
		if (attributes.bold) {
			closeBold();
		}
		if (attributes.color != null) {
			closeFONT();
		}
	}

	public void addBR() {
		buffer.append("<br>");
	}

	/**
	 * @param count number of non-breaking spaces
	 */
	public void addNBSP(int count) {
		// A count of zero or less appends nothing.
		for (int i = 0; i < count; i++) {
			buffer.append("&nbsp;");
		}
	}

	public void openBold() {
		buffer.append("<b>");
	}

	public void closeBold() {
		buffer.append("</b>");
	}

	public void openFONT(HTMLFontAttributes attributes) {
		// Escaping the color keeps a quote in the value from ending the attribute.
		buffer.append("<font color=\"").append(escape(attributes.color)).append("\">");
	}

	public void closeFONT() {
		buffer.append("</font>");
	}

	public void openTABLE() {
		buffer.append("<table>");
	}

	public void closeTABLE() {
		buffer.append("</table>");
	}

	public void openTR() {
		buffer.append("<tr>");
	}

	public void closeTR() {
		buffer.append("</tr>");
	}

	public void addTD(String text) {
		buffer.append("<td>").append(escape(text)).append("</td>");
	}

	/**
	 * @return HTML document: the collected content in &lt;html&gt; tags.
	 */
	public String toHTMLString() {
		// The buffer is not cleared, so repeated calls return the same document plus anything
		// added since.
		return "<html>" + buffer + "</html>";
	}

	/**
	 * Replaces HTML special characters with entities.
	 */
	public static String escape(String text) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&':
					result.append("&amp;");
					break;
				case '<':
					result.append("&lt;");
					break;
				case '>':
					result.append("&gt;");
					break;
				// The double quote is escaped because attribute values here are written in double
				// quotes; the apostrophe is left as is.
				case '"':
					result.append("&quot;");
					break;
				default:
					result.append(c);
			}
		}
		return result.toString();
	}
}
