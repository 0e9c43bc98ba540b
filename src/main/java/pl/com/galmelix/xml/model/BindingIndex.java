/*
 * Builds an index from a DOM element. parse checks the element's local name against a key from the
 * table, turns matching children into Binding objects stored in order in entries, then groups
 * those bindings into multiValues by key. The key table is filled in the static block before
 * tagName or parse use it.
 */
package pl.com.galmelix.xml.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;

public class BindingIndex extends NodeHolder {
	private static final String[] keys;

	static {
		String[] decoded = new String[4];
		// The first call fills slots from index 0 and returns how many it wrote; the second call
		// continues from that count, so both tables share one four-slot array.
		int count = decodeKeys("", 20, 80, decoded, 0);
		decodeKeys("", 20, 52, decoded, count);
		keys = decoded;
		tagName = keys[2];
	}

	public static final String tagName;
	private ArrayList<Binding> entries = new ArrayList<Binding>();
	/**
	 * Maps a binding key to its values in document order; two bindings with key k and values a
	 * then b give k -> [a, b].
	 */
	private HashMap<String, LinkedList<String>> multiValues = new HashMap<String, LinkedList<String>>();

	public ArrayList<Binding> getEntries() {
		return entries;
	}

	public void setEntries(ArrayList<Binding> entries) {
		this.entries = entries;
	}

	public HashMap<String, LinkedList<String>> getValues() {
		return multiValues;
	}

	public void setMultiValues(
			HashMap<String, LinkedList<String>> multiValues) {
		this.multiValues = multiValues;
	}

	public static BindingIndex parse(Node p) throws Exception {
		final NodeHolder[] holders = Binding.getHolders();
		if (p.getLocalName().equals(keys[0])) {
			BindingIndex beanInstance = new BindingIndex();
			HashMap<String, LinkedList<String>> _multiValues = new HashMap<String, LinkedList<String>>();
			ArrayList<Binding> _entries = new ArrayList<Binding>();
			final Node beanNode = p;
			NodeList nodes = beanNode.getChildNodes();
			// The index starts at -1 and reads item index + 1, so the loop covers children 0 up to
			// getLength() - 1; nodes without a local name, such as text, are skipped.
			for (int index = (-1); index < nodes.getLength() - 1; index++) {
				Node node = nodes.item(index + 1);
				if (holders != null) {
					beanInstance.setMultiValues(_multiValues);
					return beanInstance;
				}
				if (node.getLocalName() != null) {
					if (node.getLocalName().equals(keys[1])) {
						_entries.add(Binding.parse(node));
					}
				}
				if (holders != null)
					break;
			}
			beanInstance.setEntries(_entries);
			for (int position = 0; position < _entries.size(); position += 1) {
				LinkedList<String> l = null;
				Binding binding = (_entries.get(position));
				String key = (binding.getKey());
				if (holders != null)
					return beanInstance;
				// The first binding for a key starts a new list, later ones append to the existing
				// list, and the put stores the list either way.
				if (!(_multiValues.containsKey(key))) {
					l = new LinkedList<String>();
				} else {
					l = (_multiValues.get(key));
				}
				l.add(binding.getValue());
				_multiValues.put(key, l);
				if (holders != null)
					break;
			}
			beanInstance.setMultiValues(_multiValues);
			return beanInstance;
		} else {
			throw new XmlException(keys[3]);
		}
	}

	// Unpacks the length-prefixed, XOR-masked key table.
	private static int decodeKeys(String data, int firstLength, int seed, String[] target, int count) {
		int[] mask = { 36, 7, 31, 97, 119, 76, 94 };
		int length = firstLength;
		int position = 0;
		while (true) {
			// The first chunk is firstLength chars; after it, the char following each chunk gives
			// the next chunk's length. A length must be at least 1, because the do-while always
			// touches chars[0].
			char[] chars = data.substring(position, position + length).toCharArray();
			int index = 0;
			do {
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
