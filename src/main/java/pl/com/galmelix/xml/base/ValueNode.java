/*
 * Wraps a key-information element. parse keeps the node and copies value and kind from
 * NodeValue.fromNode. serialize writes the value inside an element named after that node's local
 * name, with the current prefix.
 */
package pl.com.galmelix.xml.base;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.NodeValue;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

/**
 * A {@link NodeValue} of a key-information item (a certificate in Base64, say).
 */
public class ValueNode extends NodeValue {

	public byte[] serialize(String indent, String encoding) {
		String name = XmlNamespace.getPrefix() + node.getLocalName();
		XmlWriter2 writer = new XmlWriter2(indent, encoding);
		writer.writeIndentedLine(name, modified);
		if (getValue() != null)
			writer.writeEscaped(getValue());
		writer.writeElement(name);
		return writer.toByteArray();
	}

	public static ValueNode parse(Node node) throws XmlException {
		NodeValue read;
		try {
			read = NodeValue.fromNode(node);
		} catch (XmlException e) {
			throw e;
		} catch (Exception e) {
			throw new XmlException(e.getMessage(), e);
		}
		ValueNode value = new ValueNode();
		value.setNode(node);
		value.setValue(read.getValue());
		value.setKind(read.getKind());
		return value;
	}
}
