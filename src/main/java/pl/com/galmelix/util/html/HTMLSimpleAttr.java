/*
 * Renders one attribute as its lower-case name followed by the escaped value in double quotes. For
 * example, CELLPADDING with "4" gives cellpadding="4".
 */
package pl.com.galmelix.util.html;

/**
 * HTML tag attribute: name="value".
 */
public class HTMLSimpleAttr implements HTMLSimpleElement {

	public static enum AttrName
	{
		BGCOLOR,
		BORDER,
		CELLPADDING,
		CELLSPACING,
		CLASS,
		WIDTH
	}

	private AttrName attrName = null;
	private String attrValue = null;

	public HTMLSimpleAttr(AttrName attrName, String attrValue) {
		this.attrName = attrName;
		this.attrValue = attrValue;
	}

	/**
	 * Attribute name in lower case, as it is written.
	 */
	public String getName() {
		return attrName.toString().toLowerCase();
	}

	@Override
	public void toStringBuilder(StringBuilder buff) {
		buff.append(getName()).append("=\"");
		// Escaping turns a double quote into &quot;, so a value cannot end the quoted attribute
		// early.
		buff.append(HTMLBuilder.escape(attrValue));
		buff.append("\"");
	}
}
