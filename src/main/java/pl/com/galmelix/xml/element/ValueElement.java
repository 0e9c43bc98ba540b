/*
 * Represents an XML element that carries an optional string value and a single PartList child.
 * parse builds one from a DOM node by reading an attribute and the first child element with a
 * matching local name. serialize writes it back through XmlWriter2: opening text, the optional
 * attribute, the child's bytes, then the closing text. Both methods first call Base.getPool(), and
 * a null result switches each of them to a shortened path.
 */
package pl.com.galmelix.xml.element;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

public class ValueElement extends NodeHolder {
	/**
	 * Assigned once in the static block below, to the same string that serialize writes as closing
	 * text.
	 */
	public static final String valueElementName;

	private String value;
	private PartList child;

	public ValueElement() {
		this.value = null;
		this.child = null;
	}

	public PartList getChild() {
		return this.child;
	}

	public void setChild(final PartList currentChild) {
		this.child = currentChild;
	}

	public String getValue() {
		return this.value;
	}

	public void setValue(final String currentValue) {
		this.value = currentValue;
	}

	/**
	 * The child is serialized unconditionally when the pool is present, so a non-null child is
	 * required on that path.
	 */
	public byte[] serialize(final String elementSeparator,
			final String encoding, final String attrSeparator) {
		NodeHolder[] cage = Base.getPool();
		final XmlWriter2 writer = new XmlWriter2(encoding, attrSeparator);
		writer.writeIndented(elementSeparator + ValueElement.constants[4]);
		// When Base.getPool() returns null, the output holds only the opening text.
		if (cage != null) {
			if (this.value != null)
				writer.writeAttribute(ValueElement.constants[1], this.value);
			writer.writeEmpty(this.modified);
			writer.writeRawBytes(this.child.serialize(elementSeparator, (encoding + ""),
					attrSeparator));
			writer.writeElement(elementSeparator + ValueElement.constants[2]);
		}
		return writer.toByteArray();
	}

	/**
	 * The created value is stored as this element's position and is also passed to PartList.parse.
	 */
	public static ValueElement parse(final Node node, final int created)
			throws XmlException {
		final ValueElement element = new ValueElement();
		NodeHolder[] cage = Base.getPool();
		element.setNode(node);
		element.setPosition(created);
		final NamedNodeMap attrs = node.getAttributes();
		Node tempNode = attrs.getNamedItem(ValueElement.constants[0]);
		Node tempNode2 = tempNode;
		// If the attribute is absent, value stays null and serialize omits it.
		if (cage != null && tempNode != null)
			element.setValue(attrs.getNamedItem(ValueElement.constants[0])
					.getNodeValue());
		// With a pool, children are read from the element itself; without one, they are read from
		// the attribute node found above.
		if (cage != null)
			tempNode2 = node;
		final NodeList children = tempNode2.getChildNodes();
		int i = 0;
		while (i < children.getLength()) {
			// Only nodes with a local name are compared when a pool is present.
			if (cage == null || children.item(i).getLocalName() != null) {
				if (children.item(i).getLocalName()
						.equals(ValueElement.constants[3])) {
					Node childNode = children.item(i);
					final PartList child = PartList.parse(childNode,
							created);
					element.setChild(child);
					// The first matching child wins, and the search stops there.
					if (cage != null)
						return element;
				}
			}
			i++;
			// Without a pool, the loop ends after the first child.
			if (cage == null)
				return element;
		}
		return element;
	}

	// Decodes the obfuscated string constants.
	static {
		// Fills five strings by XORing each character with key ^ mask, where the mask cycles with
		// period 7 and the key is 103 for the first chunk and 60 afterwards.
		String[] strings = new String[5];
		int index = 0;
		String current = "";
		int length = "".length();
		int index2 = -1;
		char currentChar = (char) 2;
		decoding: while (true) {
			int key = 103;
			++index2;
			String putThere = current.substring(index2, index2
					+ currentChar);
			int i = -1;
			while (true) {
				char[] toDecode = putThere.toCharArray();
				int j = 0;
				do {
					int mask;
					switch (j % 7) {
					case 0:
						mask = 70;
						break;
					case 1:
						mask = 107;
						break;
					case 2:
						mask = 19;
						break;
					case 3:
						mask = 89;
						break;
					case 4:
						mask = 51;
						break;
					case 5:
						mask = 33;
						break;
					default:
						mask = 99;
						break;
					}
					toDecode[j] = (char) (toDecode[j] ^ (key ^ mask));
					++j;
				} while (j < toDecode.length);
				String rawString = new String(toDecode);
				switch (i) {
				default:
					strings[index++] = rawString.intern();
					if ((index2 += currentChar) >= length) {
						current = "";
						length = "".length();
						index2 = -1;
						currentChar = (char) 8;
						break;
					}
					currentChar = current.charAt(index2);
					continue decoding;
				case 0:
					strings[index++] = rawString.intern();
					if ((index2 += currentChar) >= length) {
						// The constants array is assigned only here, so valueElementName is set
						// right after it.
						constants = strings;
						valueElementName = ValueElement.constants[2];
						break decoding;
					}
					currentChar = current.charAt(index2);
				}
				key = 60;
				++index2;
				putThere = current.substring(index2, index2
						+ currentChar);
				i = 0;
			}
		}
	}

	/**
	 * Indices in use: 0 is read by parse as the attribute name, 1 is written by serialize as the
	 * attribute name, 2 is the closing text, 3 is the child's local name, 4 is the opening text.
	 */
	private static final String[] constants;
}
