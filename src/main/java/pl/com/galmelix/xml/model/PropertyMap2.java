/*
 * Turns a DOM element into a flat string map. parse checks the element's local name against a
 * table key, reads matching children as Binding objects, and puts their key and value into values.
 * The keys come from the table decoded in the static block.
 */
package pl.com.galmelix.xml.model;

import java.util.HashMap;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;

public class PropertyMap2 extends NodeHolder {
	private static final String[] keys;

	static {
		String[] decoded = new String[4];
		int count = decodeKeys("", 10, 16, decoded, 0);
		decodeKeys("", 10, 78, decoded, count);
		keys = decoded;
		tagName = keys[2];
	}

	public static final String tagName;
	private HashMap<String, String> values = new HashMap<String, String>();

	public HashMap<String, String> getValues() {
		return values;
	}

	public void setValues(HashMap<String, String> values) {
		this.values = values;
	}

	public static PropertyMap2 parse(Node p) throws Exception {
		final NodeHolder[] holders = Binding.getHolders();
		if (p.getLocalName().equals(keys[0])) {
			PropertyMap2 beanInstance = new PropertyMap2();
			HashMap<String, String> _values = new HashMap<String, String>();
			Node beanNode = p;
			NodeList nodes = beanNode.getChildNodes();
			for (int index = (-1); index < nodes.getLength() - 1; index++) {
				Node node = nodes.item(index + 1);
				if (holders != null)
					return beanInstance;
				if (node.getLocalName() != null) {
					if (node.getLocalName().equals(keys[1])) {
						Binding attribute = Binding.parse(node);
						// A repeated key overwrites the earlier one, so bindings k=a then k=b
						// leave k -> b; BindingIndex, by contrast, keeps both values.
						_values.put(attribute.getKey(), attribute.getValue());
					}
				}
				if (holders != null)
					break;
			}
			beanInstance.setValues(_values);
			return beanInstance;
		} else {
			throw new XmlException(keys[3]);
		}
	}

	// Unpacks the length-prefixed, XOR-masked key table.
	private static int decodeKeys(String data, int firstLength, int seed, String[] target, int count) {
		int[] mask = { 12, 18, 76, 63, 118, 99, 20 };
		int length = firstLength;
		int position = 0;
		while (true) {
			char[] chars = data.substring(position, position + length).toCharArray();
			int index = 0;
			do {
				// The XOR operand is seed ^ mask[index % 7], so running the same operation twice
				// gives back the original char.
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
