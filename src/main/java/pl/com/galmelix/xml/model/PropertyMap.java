/*
 * Builds a key-to-value map from a DOM element whose child entries are each parsed by Binding. The
 * element names it accepts and its error message are read from a string table that the static
 * initializer fills, and IDENTIFIER is taken from that table.
 */
package pl.com.galmelix.xml.model;

import java.util.HashMap;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;

public class PropertyMap extends NodeHolder {

	public static final String IDENTIFIER;
	private HashMap<String, String> entries = new HashMap<String, String>();
	private static final String[] strings;

	public HashMap<String, String> getEntries() {
		return entries;
	}

	/**
	 * Stores the given map itself, so later changes made by the caller show through getEntries.
	 */
	public void setEntries(HashMap<String, String> entries2) {
		this.entries = entries2;
	}

	/**
	 * The node's local name must match strings[2], otherwise an XmlException carrying strings[1]
	 * is thrown; a node with no local name fails with a NullPointerException first.
	 */
	public static PropertyMap parse(Node node) throws Exception {
		PropertyMap propertyMap = new PropertyMap();
		NodeHolder[] holders = Binding.getHolders();
		if (node.getLocalName().equals(strings[2])) {
			HashMap<String, String> entrymap = new HashMap<String, String>();
			NodeList children = node.getChildNodes();
			int i = 0;
			while (i < children.getLength()) {
				Node child = children.item(i);
				if (holders != null) {
					return propertyMap;
				}
				if (child.getLocalName() != null
						&& child.getLocalName().equals(strings[3])) {
					Binding entry = Binding.parse(child);
					// A repeated key overwrites the value of the earlier entry.
					entrymap.put(entry.getKey(), entry.getValue());
				}
				i += 1;
				if (holders != null) {
					break;
				}
			}
			propertyMap.setEntries(entrymap);
			return propertyMap;
		}
		throw new XmlException(strings[1]);
	}

	static {
		// decodes the string table from two obfuscated blobs
		String[] decoded = new String[4];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		char chunkLength = '\f';
		int index = -1;
		int key = 57;
		boolean secondBlob = false;
		int[] mask = { 61, 99, 32, 39, 8, 81, 71 };
		while (true) {
			index++;
			char[] chars = blob.substring(index, index + chunkLength)
					.toCharArray();
			int j = 0;
			do {
				chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((index += chunkLength) < blobLength) {
				chunkLength = blob.charAt(index);
				continue;
			}
			if (secondBlob) {
				break;
			}
			secondBlob = true;
			blob = "";
			blobLength = "".length();
			chunkLength = '\f';
			index = -1;
			key = 72;
		}
		// The table is assigned before IDENTIFIER reads its first entry.
		strings = decoded;
		IDENTIFIER = strings[0];
	}
}
