package pl.com.galmelix.util.html;

/**
 * Attributes of the &lt;font&gt; tag opened by {@link HTMLBuilder#openFONT(HTMLFontAttributes)}.
 */
public class HTMLFontAttributes {

	/**
	 * Package-private; read by HTMLBuilder.openFONT.
	 */
	final String color;

	/**
	 * @param color HTML color (name or #RRGGBB)
	 */
	public HTMLFontAttributes(String color) {
		this.color = color;
	}
}
