package pl.com.galmelix.util.html;

/**
 * Wygląd tekstu dodawanego przez {@link HTMLBuilder}: kolor, pogrubienie, kursywa.
 */
public class HTMLTextAttributes {

	final String color;
	final boolean bold;
	final boolean italic;

	public HTMLTextAttributes(boolean bold) {
		this(null, bold, false);
	}

	public HTMLTextAttributes(boolean bold, boolean italic) {
		this(null, bold, italic);
	}

	public HTMLTextAttributes(String color) {
		this(color, false, false);
	}

	/**
	 * @param color kolor w postaci HTML (nazwa lub #RRGGBB); <code>null</code> - bez zmiany koloru
	 */
	public HTMLTextAttributes(String color, boolean bold, boolean italic) {
		this.color = color;
		this.bold = bold;
		this.italic = italic;
	}
}
