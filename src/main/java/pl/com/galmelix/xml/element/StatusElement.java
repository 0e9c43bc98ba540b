/*
 * Reads and writes a list element whose children are Element2 entries, plus an optional label
 * attribute. Most branches depend on whether Base.getPool() returns null. With a pool, parse fills
 * the label and every matching child, and serialize writes the attribute, the modified flag, all
 * entries and the closing tag. Without one, parse collects nothing and serialize writes at most
 * one entry. Names and the error text come from constants, which the static block decodes before
 * elementName is set.
 */
package pl.com.galmelix.xml.element;

import java.util.ArrayList;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

public class StatusElement extends NodeHolder {
	/**
	 * Decoded constants[0]; serialize closes the element with it, while the opening tag uses
	 * constants[1].
	 */
	public static final String elementName;

	/**
	 * Raw list; serialize casts each entry to Element2.
	 */
	protected ArrayList children = new ArrayList<>();
	private String label;

	public ArrayList getEntries() {
		return this.children;
	}

	public void setChildren(final ArrayList currentChildren) {
		this.children = currentChildren;
	}

	public String getLabel() {
		return this.label;
	}

	public void setLabel(final String newLabel) {
		this.label = newLabel;
	}

	public byte[] serialize(final String elementSeparator,
			final String encoding, final String attrSeparator) {
		final XmlWriter2 writer = new XmlWriter2(encoding, attrSeparator);
		NodeHolder[] cage = Base.getPool();
		writer.writeIndented(elementSeparator + StatusElement.constants[1]);
		// When Base.getPool() returns null, the opening tag gets neither the label attribute nor
		// the modified flag.
		if (cage != null) {
			if (this.label != null)
				writer.writeAttribute(StatusElement.constants[5], this.label);
			writer.writeEmpty(this.modified);
		}
		if (this.children.size() > 0) {
			for (int i = 0; i < this.children.size(); ++i) {
				writer.writeRawBytes(((Element2) this.children.get(i)).serialize(
						elementSeparator, (encoding + ""), attrSeparator));
				// Without a pool only the first entry is written, and the method returns before
				// the closing tag.
				if (cage == null)
					return writer.toByteArray();
			}
		}
		writer.writeElement(elementSeparator + StatusElement.elementName);
		return writer.toByteArray();
	}

	public static StatusElement parse(final Node node, int created)
			throws XmlException {
		final StatusElement list = new StatusElement();
		int i = 0;
		list.setNode(node);
		list.setPosition(created);
		final NamedNodeMap attrs = node.getAttributes();
		NodeHolder[] cage = Base.getPool();
		Node tempNode = attrs.getNamedItem(StatusElement.constants[4]);
		Node tempNode2 = tempNode;
		// The label is read only when a pool exists and the attribute looked up under constants[4]
		// is present.
		if (cage != null && tempNode != null)
			list.setLabel(attrs.getNamedItem(StatusElement.constants[5])
					.getNodeValue());
		// With a pool the children come from the element itself; without one the loop below exits
		// at once, leaving the list empty.
		if (cage != null)
			tempNode2 = node;
		Node childNode;
		final NodeList children = tempNode2.getChildNodes();
		while (i < children.getLength()) {
			if (cage == null)
				break;
			// Only element children named constants[2] become entries, kept in document order.
			if (children.item(i).getLocalName() != null)
				if (children.item(i).getLocalName().equals(
						StatusElement.constants[2])) {
					childNode = children.item(i);
					final Element2 child = Element2.parse(childNode, created);
					list.children.add(child);
				}
			i++;
		}
		// Raised when the scanned node has no child nodes; an element holding only whitespace text
		// passes with an empty list.
		if (children.getLength() == 0)
			throw new XmlException(StatusElement.constants[3]);
		return list;
	}

	// Decodes the obfuscated string constants.
	static {
		// Six constants are produced. Segments of the first packed string use key 6 and a first
		// length of 25, those of the second use key 22 and a first length of 2, and each later
		// length is the char after the previous segment.
		String[] strings = new String[6];
		int index = 0;
		String current = "";
		int length = "".length();
		int index2 = -1;
		char currentChar = (char) 25;
		decoding: while (true) {
			int key = 6;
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
						mask = 84;
						break;
					case 1:
						mask = 2;
						break;
					case 2:
						mask = 24;
						break;
					case 3:
						mask = 77;
						break;
					case 4:
						mask = 18;
						break;
					case 5:
						mask = 3;
						break;
					default:
						mask = 127;
						break;
					}
					// Example: j = 3 gives mask 77, and with key 6 the char is XORed with 6 ^ 77 =
					// 75.
					toDecode[j] = (char) (toDecode[j] ^ (key ^ mask));
					++j;
				} while (j < toDecode.length);
				String rawString = new String(toDecode);
				// i is -1 for first-string segments and 0 for second-string ones. The end of the
				// first string hands over to the second, and the end of the second publishes
				// constants and elementName and leaves the loop.
				switch (i) {
				default:
					strings[index++] = rawString.intern();
					if ((index2 += currentChar) >= length) {
						current = "";
						length = "".length();
						index2 = -1;
						currentChar = (char) 2;
						break;
					}
					currentChar = current.charAt(index2);
					continue decoding;
				case 0:
					strings[index++] = rawString.intern();
					if ((index2 += currentChar) >= length) {
						constants = strings;
						elementName = StatusElement.constants[0];
						break decoding;
					}
					currentChar = current.charAt(index2);
				}
				// Reached after switching strings or after a second-string segment, so every later
				// segment uses key 22.
				key = 22;
				++index2;
				putThere = current.substring(index2, index2
						+ currentChar);
				i = 0;
			}
		}
	}

	/**
	 * Assigned inside the static block once the last segment is decoded.
	 */
	private static final String[] constants;
}
