package pl.com.galmelix.util.xml;

/**
 * Składa tekst dokumentu XML znacznik po znaczniku. Parametr <code>newLine</code> dopisuje koniec
 * wiersza po znaczniku; wcięcia dodaje wołający przez {@link #addString(String)}.
 */
public class XMLBuilder {

	private static final String END_LINE = "\n";

	private StringBuilder buffer = new StringBuilder();

	public XMLBuilder() {
	}

	/**
	 * Dopisuje deklarację <code>&lt;?xml version="..." encoding="..."?&gt;</code>.
	 */
	public void openXML(String version, String encoding, boolean newLine) {
		// Version and encoding are written as given, without escaping.
		buffer.append("<?xml version=\"").append(version).append("\" encoding=\"").append(encoding).append("\"?>");
		endLine(newLine);
	}

	/**
	 * Otwiera znacznik bez zamykającego "&gt;" (patrz {@link #endOpenTag(boolean)}).
	 */
	public void startOpenTag(String name) {
		// Attributes can be added in between with addString: startOpenTag("a"), addString("
		// id=\"1\""), endOpenTag(false) gives <a id="1">.
		buffer.append('<').append(name);
	}

	public void endOpenTag(boolean newLine) {
		buffer.append('>');
		endLine(newLine);
	}

	public void openTag(String name, boolean newLine) {
		startOpenTag(name);
		endOpenTag(newLine);
	}

	public void closeTag(String name) {
		// Adds no line end.
		closeTag(name, false);
	}

	public void closeTag(String name, boolean newLine) {
		buffer.append("</").append(name).append('>');
		endLine(newLine);
	}

	/**
	 * Dopisuje element z treścią tekstową; znaki specjalne XML są zamieniane na encje.
	 */
	public void addTag(String name, String value, boolean newLine) {
		buffer.append('<').append(name).append('>');
		// Only &, < and > are escaped, so "a<b" becomes "a&lt;b". Quotes are left as they are,
		// which fits element text but not attribute values. A null value throws
		// NullPointerException.
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&':
					buffer.append("&amp;");
					break;
				case '<':
					buffer.append("&lt;");
					break;
				case '>':
					buffer.append("&gt;");
					break;
				default:
					buffer.append(c);
			}
		}
		closeTag(name, newLine);
	}

	/**
	 * Dopisuje tekst bez zmian (np. wcięcie).
	 */
	public void addString(String s) {
		buffer.append(s);
	}

	public String toXMLString() {
		return buffer.toString();
	}

	private void endLine(boolean newLine) {
		if (newLine) {
			// Always "\n", whatever the platform line separator.
			buffer.append(END_LINE);
		}
	}
}
