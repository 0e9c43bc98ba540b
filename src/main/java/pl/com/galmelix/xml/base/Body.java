package pl.com.galmelix.xml.base;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;

/**
 * Body of a content element: a text element, written back under the name it was read with.
 */
public class Body extends XmlTextElement {

	/**
	 * Written under the node's local name with the current package prefix, not the prefix it was
	 * read with.
	 */
	public byte[] serialize(String indent, String encoding) {
		return encryptNamed(XmlNamespace.getPrefix() + node.getLocalName(), indent, encoding);
	}

	public static Body parse(Node node) throws XmlException {
		return decodeText(node, node.getLocalName(), new Body());
	}
}
