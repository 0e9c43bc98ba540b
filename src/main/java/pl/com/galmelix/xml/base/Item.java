/*
 * Holds one request item as the list of its child elements, each parsed into a ValueNode in
 * document order. serialize writes the start tag, built from the XmlNamespace prefix and the local
 * name of the parsed node, then each value's bytes, then the end tag. serialize therefore needs
 * the node that parse sets.
 */
package pl.com.galmelix.xml.base;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

/**
 * Item of a request: the values of its child elements, written back under
 * the name it was read with.
 */
public class Item extends NodeHolder {

	private List<ValueNode> values = new ArrayList<ValueNode>();

	public List<ValueNode> getValues() {
		return values;
	}

	public byte[] serialize(String indent, String encoding) {
		String name = XmlNamespace.getPrefix() + node.getLocalName();
		XmlWriter2 writer = new XmlWriter2(indent, encoding);
		writer.writeIndentedLine(name, modified);
		for (ValueNode value : values)
			writer.writeRawBytes(value.serialize(indent + "", encoding));
		writer.writeElement(name);
		return writer.toByteArray();
	}

	public static Item parse(Node node) throws XmlException {
		Item item = new Item();
		item.setNode(node);
		NodeList list = node.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			// Text, comment and other non-element children, such as whitespace between tags, are
			// skipped.
			if (list.item(i).getNodeType() == Node.ELEMENT_NODE)
				item.getValues().add(ValueNode.parse(list.item(i)));
		}
		return item;
	}
}
