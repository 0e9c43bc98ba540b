package pl.com.galmelix.util.html;

/**
 * Atrybuty znacznika &lt;font&gt; otwieranego przez {@link HTMLBuilder#openFONT(HTMLFontAttributes)}.
 */
public class HTMLFontAttributes {

	final String color;

	/**
	 * @param color kolor w postaci HTML (nazwa lub #RRGGBB)
	 */
	public HTMLFontAttributes(String color) {
		this.color = color;
	}
}
