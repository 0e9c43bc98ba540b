package pl.com.galmelix.util.html;

/**
 * Look of text added by {@link HTMLBuilder}: color, bold, italic.
 */
public class HTMLTextAttributes {

	/**
	 * Package-private fields read directly by HTMLBuilder.
	 */
	final String color;
	final boolean bold;
	final boolean italic;

	/**
	 * The constructors that take only bold, or bold and italic, leave the color null, so no font
	 * tag is written.
	 */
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
	 * @param color HTML color (name or #RRGGBB); <code>null</code> - no color change
	 */
	public HTMLTextAttributes(String color, boolean bold, boolean italic) {
		this.color = color;
		this.bold = bold;
		this.italic = italic;
	}
}
