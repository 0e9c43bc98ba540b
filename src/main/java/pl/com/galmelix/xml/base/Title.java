package pl.com.galmelix.xml.base;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;

/**
 * Title of a content element: a text element, written back under the name it was read with.
 */
public class Title extends XmlTextElement {

	/**
	 * The tag name is taken from the node read, with the prefix registered at write time.
	 */
	public byte[] serialize(String indent, String encoding) {
		return encryptNamed(XmlNamespace.getPrefix() + node.getLocalName(), indent, encoding);
	}

	public static Title parse(Node node) throws XmlException {
		return decodeText(node, node.getLocalName(), new Title());
	}
}
