package pl.com.galmelix.util.html;

/**
 * Wyrównanie elementu HTML (atrybut <code>align</code>).
 */
public class HTMLAlignAttributes {

	final String align;

	/**
	 * @param align wartość atrybutu align (np. "center")
	 */
	public HTMLAlignAttributes(String align) {
		this.align = align;
	}
}
