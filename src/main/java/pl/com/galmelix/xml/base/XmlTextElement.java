package pl.com.galmelix.xml.base;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.DomSerializer;
import pl.com.galmelix.xml.XmlException;

/**
 * Element holding a text value: &lt;some_tag&gt;value&lt;/some_tag&gt;.
 * Subclasses give the tag name to {@link #encryptNamed(String, String, String)}.
 */
public class XmlTextElement extends BaseXmlElement {

	/**
	 * Reads a text element into the given element object.
	 *
	 * @param node the element read
	 * @param tagName the local name the element must have
	 * @param element the object that takes the node and the text (empty when there is none)
	 * @return the element object
	 * @throws XmlException if the node has another local name
	 */
	public static <T extends BaseXmlElement> T decodeText(Node node, String tagName, T element) throws XmlException {
		// Local name only, so the namespace and prefix of the node are not checked.
		if (!tagName.equals(node.getLocalName()))
			throw new XmlException("Expected element " + tagName + ", found " + node.getLocalName());
		element.setNode(node);
		// Only the first child node is read; text split across several child nodes keeps just its
		// first part.
		Node text = node.getChildNodes().item(0);
		// An element with no children gets an empty string rather than null.
		element.setValue(text != null ? DomSerializer.unwrap(text.getNodeValue()) : "");
		return element;
	}
}
