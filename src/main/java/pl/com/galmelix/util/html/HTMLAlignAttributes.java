package pl.com.galmelix.util.html;

/**
 * HTML element alignment (<code>align</code> attribute).
 */
public class HTMLAlignAttributes {

	/**
	 * Package-private so builder classes in this package read it directly.
	 */
	final String align;

	/**
	 * @param align align attribute value (e.g. "center")
	 */
	public HTMLAlignAttributes(String align) {
		this.align = align;
	}
}
