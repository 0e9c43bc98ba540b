package pl.com.galmelix.xml.base;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;

/**
 * Data of a detail: a text element, written back under the name it was read with.
 */
public class Data extends XmlTextElement {

	public byte[] serialize(String indent, String encoding) {
		return encryptNamed(XmlNamespace.getPrefix() + node.getLocalName(), indent, encoding);
	}

	/**
	 * The expected name is the node's own, so the name check in decodeText always passes.
	 */
	public static Data parse(Node node) throws XmlException {
		return decodeText(node, node.getLocalName(), new Data());
	}
}
