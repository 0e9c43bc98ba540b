/*
 * Maps the element named by EncodedContent.TAG to a text element whose writer and reader share
 * that tag.
 */
package pl.com.galmelix.xml.tasks.encoding;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.base.XmlTextElement;

/**
 * Content of an encoded element: a text element.
 */
public class ElementContent extends XmlTextElement {

	public static final String tagName = EncodedContent.TAG;

	public byte[] encode(String aPath, String passwd) {
		return encryptNamed(tagName, aPath, passwd);
	}

	/**
	 * Lets the inherited reader fill a new instance from the node.
	 */
	public static ElementContent parse(Node node) throws XmlException {
		return decodeText(node, tagName, new ElementContent());
	}
}
