/*
 * Layout holds a grid, lists of cells, labels and images, read from a DOM element's children and
 * written back as XML bytes. parse walks the child nodes and sends each one, by local name, to the
 * parse method of Document2, Cell, Group or ItemGroup. serialize writes an opening line, then the
 * grid, cells, labels and images, then a closing element. Both methods first call Base.getPool(),
 * and a null result cuts the work down to the image part. The tag names come from the tagNames
 * table, which the static initializer fills when the class loads.
 */
package pl.com.galmelix.xml.element;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

/**
 * setNode, setPosition and the modified flag read by serialize are inherited from NodeHolder.
 */
public class Layout extends NodeHolder {

	// list-base:

	private ArrayList labels = new ArrayList(), cells = new ArrayList(),
			images = new ArrayList();

	// ---fields:---
	private Document2 grid = null;

	// ---accessors:---

	public ArrayList getLabels() {
		// The live list is returned, not a copy, and parse fills the layout by adding to it
		// through this getter.
		return labels;
	}

	/**
	 * The array is sized to the list so toArray fills it in place; any element that is not a Group
	 * makes toArray throw ArrayStoreException.
	 */
	public Group[] toLabelArray() {
		Group[] grp = new Group[labels.size()];
		return (Group[]) labels.toArray(grp);
	}

	public void setLabels(ArrayList labels) {
		this.labels = labels;
	}

	public ArrayList getCells() {
		return cells;
	}

	public void setCells(ArrayList cells) {
		this.cells = cells;
	}

	public ArrayList getImages() {
		return images;
	}

	public void setImages(ArrayList images) {
		this.images = images;
	}

	public Document2 getGrid() {
		return grid;
	}

	public void setGrid(Document2 grid) {
		this.grid = grid;
	}

	// ---serializing:---

	public byte[] serialize(String tab, String indent, String eol) {
		// A null pool means the grid, cells and labels are not written.
		NodeHolder[] nholders = Base.getPool();
		// The same three values go to every child serializer unchanged, so children get the tab
		// given here and no deeper nesting.
		String[] ssData = new String[] { tab, indent + "", eol };
		XmlWriter2 writer = new XmlWriter2(indent, eol);
		// The opening line uses tagNames[0], while the closing element at the end uses
		// tagNames[2].
		writer.writeIndentedLine(tab + tagNames[0], modified);
		if (nholders != null) {
			if (grid != null) {
				writer.writeRawBytes(grid.serialize(ssData[0], ssData[1], ssData[2]));
			}
		}
		// writing cells, labels, images:
		ArrayList list = cells;
		if (nholders != null) {
			if (list != null) {
				// Output order is fixed: cells, then labels, then images, each serialized on its
				// own and appended as raw bytes.
				for (int i = 0; i < cells.size(); i++) {
					writer
							.writeRawBytes(((Cell) cells.get(i)).serialize(ssData[0],
									ssData[1], ssData[2]));
				}
			}
			list = labels;
			if (list != null) {
				for (int i = 0; i < labels.size(); i++) {
					writer.writeRawBytes(((Group) labels.get(i)).serialize(ssData[0],
							ssData[1], ssData[2]));
				}
			}
			list = images;
		}
		if (list != null) {
			for (int i = 0; i < images.size(); i++) {
				// Images are written through buildBytes, not serialize.
				writer.writeRawBytes(((ItemGroup) images.get(i)).buildBytes(ssData[0],
						ssData[1], ssData[2]));
				// without a pool the element is left open after the first image
				if (nholders == null) {
					return writer.toByteArray();
				}
			}
		}
		// With tab "  " this writes "  " followed by tagNames[2].
		writer.writeElement(tab + tagNames[2]);
		return writer.toByteArray();
	}

	// ---parse:---
	public static Layout parse(Node node, int order) throws XmlException {
		Layout layout = new Layout();
		NodeHolder[] nholders = Base.getPool();
		// Every child is parsed with the caller's order, saved here, because the loop below reuses
		// the order parameter as its child index.
		int order2 = order;
		layout.setNode(node);
		layout.setPosition(order);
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
				// grid:
				isAttrPresent = nodeName.equals(tagNames[4]);
				// The tests run grid, cell, label, and each match continues the loop, so a child
				// goes to at most one place; a later grid child replaces an earlier one.
				if (isAttrPresent) {
					Document2 doc = Document2.parse(nodeList.item(order),
							order2);
					layout.setGrid(doc);
					continue;
				}
				// cell:
				isAttrPresent = nodeList.item(order).getLocalName().equals(
						tagNames[1]);
				if (isAttrPresent) {
					Cell cell = Cell.parse(nodeList.item(order), order2);
					layout.getCells().add(cell);
					continue;
				}
				// label:
				isAttrPresent = nodeList.item(order).getLocalName().equals(
						tagNames[3]);
				if (isAttrPresent) {
					Group grp = Group.parse(nodeList.item(order), order2);
					layout.getLabels().add(grp);
					continue;
				}
				// image:
				isAttrPresent = nodeList.item(order).getLocalName().equals(
						tagNames[5]);
			} else {
				// without a pool only the first child is checked
				isAttrPresent = nodeName.equals(tagNames[4]);
			}
			// With a pool this adds children named tagNames[5]; without one it uses the
			// tagNames[4] test from the else branch.
			if (isAttrPresent) {
				ItemGroup item = ItemGroup.parse(nodeList.item(order),
						order2);
				layout.getImages().add(item);
			}
			if (nholders == null) {
				break;
			}
		}
		// Children that match no name are ignored.
		return layout;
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
		// The first part's length is given here; each later length is read from the character just
		// before its part.
		int partLength = 26;
		int pos = -1;
		int key = 71;
		boolean lastPack = false;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 34;
					break;
				case 1:
					mask = 61;
					break;
				case 2:
					mask = 16;
					break;
				case 3:
					mask = 87;
					break;
				case 4:
					mask = 121;
					break;
				case 5:
					mask = 35;
					break;
				default:
					mask = 126;
					break;
				}
				// The mask repeats every 7 characters, so index 0 and 7 both use 34, and the
				// applied value is key ^ mask, for example 71 ^ 34 = 101.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Interning makes equal names share one String instance; lookups still compare with
			// equals.
			names[count++] = new String(chars).intern();
			pos += partLength;
			// pos now points past the part; if text remains, that character is the next length, or
			// else the loop switches once to the second string with key 96 and length 16, then
			// stops.
			if (pos < packedLength) {
				partLength = packed.charAt(pos);
			} else if (!lastPack) {
				packed = "";
				packedLength = "".length();
				partLength = 16;
				pos = -1;
				key = 96;
				lastPack = true;
			} else {
				break;
			}
		}
		tagNames = names;
		// tagName is the same entry that serialize writes as the closing element.
		tagName = tagNames[2];
	}
}
