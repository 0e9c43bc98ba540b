/*
 * Reads and writes a Category text element under the tag name held in a public static field; parse
 * rejects an element with any other local name.
 */
package pl.com.galmelix.xml.binary;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.base.XmlTextElement;

/**
 * Category of an {@link Event}: a text element.
 */
public class Category extends XmlTextElement {
	public static String tagName = "Category";

	public byte[] encode(String output, String indent) {
		return encryptNamed(tagName, output, indent);
	}

	public static Category parse(Node n) throws XmlException {
		return decodeText(n, tagName, new Category());
	}
}
