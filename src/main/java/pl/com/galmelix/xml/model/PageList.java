/*
 * Reads and writes a list of Page3 elements. parse accepts any named element, turns children whose
 * local name matches a table key into Page3 objects, and stores them in items. serialize writes an
 * opening line, the pages' own bytes, and then the element named tagName. The key table is decoded
 * once in the static block.
 */
package pl.com.galmelix.xml.model;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

public class PageList extends NodeHolder {
	private static final String[] keys;

	static {
		String[] decoded = new String[4];
		int count = decodeKeys("", 10, 74, decoded, 0);
		decodeKeys("", 10, 123, decoded, count);
		keys = decoded;
		tagName = keys[0];
	}

	public static final String tagName;
	/**
	 * There is no default list: items stays null until setItems or parse sets it, and serialize
	 * iterates it directly.
	 */
	private ArrayList<Page3> items;

	public ArrayList<Page3> getItems() {
		return items;
	}

	public void setItems(ArrayList<Page3> items) {
		this.items = items;
	}

	public static PageList parse(Node p) throws Exception {
		final NodeHolder[] holders = Binding.getHolders();
		// Unlike the other parsers, this does not compare the tag itself to a key; it rejects only
		// a node without a local name, such as a text node.
		if (p.getLocalName() != null) {
			final PageList beanInstance = new PageList();
			ArrayList<Page3> _items = new ArrayList<Page3>();
			final Node beanNode = p;
			NodeList nodes = beanNode.getChildNodes();
			for (int index = (-1); index < nodes.getLength() - 1; index++) {
				if (holders != null)
					return beanInstance;
				Node node = nodes.item(index + 1);
				if (node.getLocalName() != null) {
					if (node.getLocalName().equals(keys[3])) {
						_items.add(Page3.parse(node));
					}
				}
				if (holders != null)
					break;
			}
			beanInstance.setItems(_items);
			return beanInstance;
		} else {
			throw new XmlException(keys[1]);
		}
	}

	public byte[] serialize(String encoding, String dTabs) {
		final NodeHolder[] holders = Binding.getHolders();
		XmlWriter2 writer2 = new XmlWriter2(encoding, dTabs);
		// modified is inherited from NodeHolder and written with the opening key; each page then
		// renders itself with the same encoding and indent string.
		writer2.writeIndentedLine(keys[2], this.modified);
		for (Iterator<Page3> iterator = items.iterator(); iterator.hasNext();) {
			Page3 page = (iterator.next());
			writer2.writeRawBytes(page.toBytes(encoding, dTabs));
			if (holders != null)
				return writer2.toByteArray();
		}
		writer2.writeElement(keys[0]);
		return writer2.toByteArray();
	}

	// Unpacks the length-prefixed, XOR-masked key table.
	private static int decodeKeys(String data, int firstLength, int seed, String[] target, int count) {
		int[] mask = { 45, 98, 58, 84, 23, 68, 28 };
		int length = firstLength;
		int position = 0;
		while (true) {
			char[] chars = data.substring(position, position + length).toCharArray();
			int index = 0;
			do {
				// The operand is seed ^ mask[index % 7], so the mask repeats every seven chars
				// (index 8 uses mask[1]), and applying the same XOR twice restores a char.
				chars[index] = (char) (chars[index] ^ (seed ^ mask[index % 7]));
				index++;
			} while (index < chars.length);
			target[count++] = new String(chars).intern();
			position += length;
			if (position >= data.length()) {
				return count;
			}
			length = data.charAt(position);
			position++;
		}
	}
}
