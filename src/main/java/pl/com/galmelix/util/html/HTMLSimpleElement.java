package pl.com.galmelix.util.html;

/**
 * Element HTML (tag lub atrybut), który umie dopisać swoją treść do bufora.
 */
public interface HTMLSimpleElement {

	/**
	 * Metoda konkatenuje treść elementu
	 * @param buff
	 */
	void toStringBuilder(StringBuilder buff);
}
