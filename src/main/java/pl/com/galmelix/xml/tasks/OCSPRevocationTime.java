/*
 * Maps one XML element carrying a time value as text. decode checks a DOM node's local name
 * against an entry in the static string table and keeps its first child's unwrapped text as the
 * value. encodeXML turns the value back into bytes. The table is filled once by the static block.
 */
package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.base.BaseXmlElement;
import pl.com.galmelix.xml.DomSerializer;

public class OCSPRevocationTime extends BaseXmlElement {

	public static final String elementName;

	private static final String[] strings;
	static {
		// the strings are stored XOR-encoded in length-prefixed chunks
		String[] strs = new String[3];
		int strsCount = 0;
		String str = "";
		int len = str.length();
		// c is the length of the current chunk; after each chunk, the char just past it gives the
		// next chunk's length.
		int c = '\u0012';
		int i = -1;
		while (true) {
			i++;
			char[] chars = str.substring(i, i + c).toCharArray();
			int k = 0;
			do {
				int mask;
				// The mask repeats every 7 characters.
				switch (k % 7) {
					case 0: mask = 0x33; break;
					case 1: mask = 0x57; break;
					case 2: mask = 0x09; break;
					case 3: mask = 0x14; break;
					case 4: mask = 0x45; break;
					case 5: mask = 0x50; break;
					default: mask = 0x31;
				}
				chars[k] = (char) (chars[k] ^ (62 ^ mask));
				k++;
			} while (k < chars.length);
			strs[strsCount++] = new String(chars).intern();
			// Decoding stops once the index reaches the end of str; strs has room for three
			// chunks.
			if ((i += c) >= len) {
				break;
			}
			c = str.charAt(i);
		}
		strings = strs;
		// This is the same entry that decode compares node names against.
		elementName = strings[1];
	}

	public OCSPRevocationTime() {
	}

	public OCSPRevocationTime(String timeValue) {
		this.value = timeValue;
	}

	public static OCSPRevocationTime decode(Node node) throws XmlException {
		if (node.getLocalName().equals(strings[1])) {
			OCSPRevocationTime xa = new OCSPRevocationTime();
			xa.setNode(node);
			Node contentNode = node.getChildNodes().item(0);
			// Text is taken only when DataObject.getFlag() returns 0 and a first child exists;
			// otherwise the value becomes the empty string, so decode never leaves it null.
			if (DataObject.getFlag() == 0 && contentNode != null) {
				xa.setValue(DomSerializer.unwrap(contentNode.getNodeValue()));
			} else {
				xa.setValue("");
			}
			return xa;
		} else {
			throw new XmlException(strings[2]);
		}
	}

	public byte[] encodeXML(String xmlVersion, String xmlEncoding) {
		// Uses table entry 0 as the name, not entry 1, which decode matches.
		return encryptNamed(strings[0], xmlVersion, xmlEncoding);
	}

}
