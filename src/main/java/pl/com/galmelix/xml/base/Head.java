package pl.com.galmelix.xml.base;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;

/**
 * Head of an item node: a text element.
 */
public class Head extends XmlTextElement {

	/**
	 * Any element is accepted, because the expected name passed is the node's own.
	 */
	public static Head parse(Node node) throws XmlException {
		return decodeText(node, node.getLocalName(), new Head());
	}
}
