/*
 * Panel holds up to one each of a column, row, shape and frame, parsed from a DOM element's
 * children and written back as XML bytes. parse tests each child's local name and hands it to the
 * parse method of Column2, Row, Shape or Frame2. serialize writes an opening line, the four parts
 * in that order, then a closing element. A null result from Base.getPool() narrows both methods to
 * the frame alone. The tag names come from a table built in the static initializer.
 */
package pl.com.galmelix.xml.element;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

/**
 * setNode, setPosition and the modified flag read by serialize are inherited from NodeHolder.
 */
public class Panel extends NodeHolder {

	// ---fields:--- 

	private Column2 column = null;

	/**
	 * Each part field is null until set; serialize skips null parts.
	 */
	private Row row = null;

	private Shape shape = null;

	private Frame2 frame = null;

	// ---accessors:---

	public Column2 getColumn() {
		return column;
	}

	public void setColumn(Column2 column) {
		this.column = column;
	}

	public Frame2 getFrame() {
		return frame;
	}

	public void setFrame(Frame2 frame) {
		this.frame = frame;
	}

	public Shape getShape() {
		return shape;
	}

	public void setShape(Shape shape) {
		this.shape = shape;
	}

	public Row getRow() {
		return row;
	}

	public void setRow(Row row) {
		this.row = row;
	}

	// ---serializing:---

	public byte[] serialize(String tab, String indent, String eol) {
		// A null pool means the column, row and shape are not written.
		NodeHolder[] nholders = Base.getPool();
		// The same tab, indent and end of line go to each part, so parts are not indented deeper
		// than this element.
		String[] ssData = new String[] { tab, indent + "", eol };
		XmlWriter2 writer = new XmlWriter2(indent, eol);
		// The opening line uses tagNames[3], while the closing element uses tagNames[2].
		writer.writeIndentedLine(tab + tagNames[3], modified);
		if (nholders != null) {
			if (column != null) {
				writer.writeRawBytes(column.serialize(ssData[0], ssData[1], ssData[2]));
			}
		}
		if (nholders != null) {
			if (row != null) {
				writer.writeRawBytes(row.serialize(ssData[0], ssData[1], ssData[2]));
			}
		}
		if (nholders != null) {
			if (shape != null) {
				writer.writeRawBytes(shape.serialize(ssData[0], ssData[1], ssData[2]));
			}
		}
		// The frame has no pool check, so it is written whenever it is set.
		if (frame != null) {
			writer.writeRawBytes(frame.serialize(ssData[0], ssData[1], ssData[2]));
		}
		writer.writeElement(tab + tagNames[2]);
		return writer.toByteArray();
	}

	// ---parse:---

	public static Panel parse(Node node, int order) throws XmlException {
		Panel panel = new Panel();
		NodeHolder[] nholders = Base.getPool();
		// Parts are parsed with the caller's order, kept here, since the loop reuses the parameter
		// as its child index.
		int order2 = order;
		panel.setNode(node);
		panel.setPosition(order);
		NodeList nodeList = node.getChildNodes();
		for (order = 0; order < nodeList.getLength(); order++) {
			String nodeName = nodeList.item(order).getLocalName();
			boolean isAttrPresent;
			if (nholders != null) {
				// Nodes with no local name, such as text nodes, are skipped.
				if (nodeName == null) {
					continue;
				}
				nodeName = nodeList.item(order).getLocalName();
				// column:
				isAttrPresent = nodeName.equals(tagNames[5]);
				// The tests do not continue after a match, so each child is checked against every
				// name; a repeated child overwrites the part set by an earlier one.
				if (isAttrPresent) {
					panel.setColumn(Column2.parse(nodeList.item(order), order2));
				}
				// row:
				isAttrPresent = nodeList.item(order).getLocalName().equals(
						tagNames[0]);
				if (isAttrPresent) {
					panel.setRow(Row.parse(nodeList.item(order), order2));
				}
				// shape:
				isAttrPresent = nodeList.item(order).getLocalName().equals(
						tagNames[1]);
				if (isAttrPresent) {
					panel.setShape(Shape.parse(nodeList.item(order), order2));
				}
				// frame:
				isAttrPresent = nodeList.item(order).getLocalName().equals(
						tagNames[4]);
			} else {
				// without a pool only the first child is checked
				isAttrPresent = nodeName.equals(tagNames[5]);
			}
			// With a pool this sets the frame for a tagNames[4] child; without one it uses the
			// tagNames[5] test from the else branch.
			if (isAttrPresent) {
				panel.setFrame(Frame2.parse(nodeList.item(order), order2));
			}
			if (nholders == null) {
				break;
			}
		}
		// Unmatched children leave the panel unchanged.
		return panel;
	}

	// ---names in tables:---
	private static final String[] tagNames;
	public static final String tagName;
	static {
		// the names are stored XOR-encoded in two packed strings;
		// every part after the first is prefixed by its length
		String[] names = new String[6];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		// The first part's length is fixed here; each later part is preceded by a character
		// holding its length.
		int partLength = 15;
		int pos = -1;
		int key = 102;
		boolean lastPack = false;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 86;
					break;
				case 1:
					mask = 32;
					break;
				case 2:
					mask = 81;
					break;
				case 3:
					mask = 48;
					break;
				case 4:
					mask = 51;
					break;
				case 5:
					mask = 10;
					break;
				default:
					mask = 22;
					break;
				}
				// The mask cycles every 7 characters, and the applied value is key ^ mask, for
				// example 102 ^ 86 = 48 for index 0.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			names[count++] = new String(chars).intern();
			// After a part, the next character gives the next length; once the string is used up,
			// the loop switches once to the second string with key 35 and length 11, then stops.
			pos += partLength;
			if (pos < packedLength) {
				partLength = packed.charAt(pos);
			} else if (!lastPack) {
				packed = "";
				packedLength = "".length();
				partLength = 11;
				pos = -1;
				key = 35;
				lastPack = true;
			} else {
				break;
			}
		}
		tagNames = names;
		// tagName is the same entry serialize writes as the closing element.
		tagName = tagNames[2];
	}
}
