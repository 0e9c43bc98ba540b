/*
 * Reads and writes an XML element whose content is either a URI or a Base64Binary child. decode
 * stores the node and, only when DataObject.getFlag() returns 0, scans the children for the first
 * element whose local name matches one of two table entries, sets that part and stops. encodeXML
 * passes the table entry at index 3 to the inherited encoder. The string table is built in two
 * passes over separate sources with different key values.
 */
package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.XmlException;

public class SignatureToCreate extends DataObject {
	public static final String elementName;
	public byte[] encodeXML(String prefix, String namespace) {
		return encodeXML(strings[3], prefix, namespace);
	}
	public static SignatureToCreate decode(Node node) throws XmlException {
		SignatureToCreate signatureToCreate = new SignatureToCreate();
		signatureToCreate.setNode(node);
		int flag = DataObject.getFlag();
		NodeList nodes = node.getChildNodes();
		// only the first matching child is taken
		for (int index = 0; index < nodes.getLength() && flag == 0; index++) {
			String childName = nodes.item(index).getLocalName();
			// Non-element children such as text and comments have a null local name and are
			// skipped.
			if (childName == null) {
				continue;
			}
			if (childName.equals(strings[2])) {
				signatureToCreate.setURI(URI.decode(nodes.item(index)));
				break;
			}
			if (nodes.item(index).getLocalName().equals(strings[1])) {
				signatureToCreate.setBase64Binary(Base64Binary.decode(nodes.item(index)));
				break;
			}
		}
		// This tests the child count, not whether a match was found, so a node holding only
		// whitespace text passes with neither part set.
		if (nodes.getLength() == 0) {
			throw new XmlException(strings[4]);
		}
		return signatureToCreate;
	}
	private static XmlException rethrow(XmlException e) {
		return e;
	}
	private static final String strings[];
	// decodes the obfuscated string table
	static {
		String _decode = "";
		int _decodeLen = _decode.length();
		int _decodeIndex = -1;
		char _decodeLevel = '\u0011';
		String _decodeStrings[] = new String[5];
		int _decodeStringsIndex = 0;
		int _decodeKeyValue = 73;
		int _decodeMode = -1;
		while (true) {
			_decodeIndex++;
			char chars[] = _decode.substring(_decodeIndex, _decodeIndex + _decodeLevel).toCharArray();
			int _decodePos = 0;
			do {
				int key;
				switch(_decodePos % 7) {
				case 0: key = 18; break;
				case 1: key = 60; break;
				case 2: key = 48; break;
				case 3: key = 57; break;
				case 4: key = 47; break;
				case 5: key = 117; break;
				default: key = 90;
				}
				chars[_decodePos] = (char) (chars[_decodePos] ^ (_decodeKeyValue ^ key));
				_decodePos++;
			} while (_decodePos < chars.length);
			_decodeStrings[_decodeStringsIndex++] = new String(chars).intern();
			_decodeIndex += _decodeLevel;
			if  (_decodeIndex < _decodeLen) {
				_decodeLevel = _decode.charAt(_decodeIndex);
			} else if (_decodeMode == -1) {
				// the second part of the table has its own source and key
				_decode = "";
				_decodeLen = _decode.length();
				_decodeLevel = '\u0011';
				_decodeIndex = -1;
				// After this switch, the next time the source runs out the loop ends instead of
				// starting a third pass.
				_decodeKeyValue = 32;
				_decodeMode = 0;
			} else {
				break;
			}
		}
		strings = _decodeStrings;
		elementName = strings[0];
	}
}
