package pl.com.galmelix.util.html;

/**
 * HTML element (tag or attribute) that can append its content to a buffer.
 */
public interface HTMLSimpleElement {

	/**
	 * Appends the element content
	 * @param buff
	 */
	void toStringBuilder(StringBuilder buff);
}
