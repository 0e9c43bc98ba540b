/*
 * Names reads a DOM element into a list of strings. The static initializer decodes the class's
 * string table before any method runs, and elementName exposes one entry of it. fromNode checks
 * the root's local name, keeps the first text value of each matching child element in document
 * order, and stores the list through setNames.
 */
package pl.com.galmelix.xml.model;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.XmlElement;
import pl.com.galmelix.xml.XmlParseException;

public class Names extends XmlElement  {
	
	/**
	 * Starts empty so getNames returns a list before any parse; setNames stores whatever it is
	 * given, null included.
	 */
	private ArrayList<String> names = new ArrayList<String>();
	
    private static final String[] strings ;
    public static final String elementName;
	public ArrayList<String> getNames() {
		return names;
	}
	public void setNames(ArrayList<String> names) {
		this.names = names;
	}
	static {
		// Decodes the string table: length-prefixed chunks, each XORed with a key and a seven-step mask
		String[] decoded = new String[4];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = '.';
		int key = 126;
		boolean secondPart = false;
		int position = -1;
		while (true) {
			char[] arrayOfChar = data.substring(++position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				// The mask cycles by index mod 7, so index 9 gives 9 % 7 = 2 and mask 22, XORed
				// together with key.
				int mask = index % 7 == 0 ? 23 : index % 7 == 1 ? 21 : index % 7 == 2 ? 22 : index % 7 == 3 ? 113 : index % 7 == 4 ? 25 : index % 7 == 5 ? 77 : 26;
				arrayOfChar[index] = (char) (arrayOfChar[index] ^ (key ^ mask));
				index++;
			} while (index < arrayOfChar.length);
			decoded[count++] = new String(arrayOfChar).intern();
			// Each following char of data gives the next chunk's length; once data runs out, the
			// second part runs once with its own length and key.
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			secondPart = true;
			data = "";
			dataLength = data.length();
			chunkLength = '\u0011';
			key = 4;
			position = -1;
		}
		strings = decoded;
		elementName = strings[2];
	}
	public static Names fromNode(Node node) throws Exception {
		XmlElement[] elements =  Binding.getElements();
		String nodeName = node.getLocalName();
		String name;
		if (nodeName.equals(strings[3])) {
			Names names = new Names();
			ArrayList<String> nameList = new ArrayList<String>();
			NodeList schemeNodes = node.getChildNodes();
			for (int i = 0; i < schemeNodes.getLength(); ++i) {
				Node current = schemeNodes.item(i);
				name = current.getLocalName();
				// Text and comment children have a null local name and are skipped.
				if (name != null && name.equals(strings[1])) {
					NodeList dap = current.getChildNodes();					
					// A matching element with no children adds an empty string, so each one still
					// adds exactly one entry.
					name = dap.getLength() > 0 ? dap.item(0).getNodeValue() : "";
					nameList.add(name);
				}
			}
			names.setNames(nameList);
			return names;
		}
		// Any other root name is rejected rather than parsed.
		throw new XmlParseException(strings[0]);
	}

}
