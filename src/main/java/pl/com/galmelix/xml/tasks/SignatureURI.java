/*
 * Models an XML element holding one text value, decoded the same way as SignatureID. The node's
 * local name must equal the table entry also published as elementName, or an Exception carrying
 * another entry is thrown. The first child's text is unwrapped only when DataObject.getState() is
 * nonzero; otherwise the value is empty. encodeXML passes the third table entry to encryptNamed.
 */
package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.DomSerializer;
import pl.com.galmelix.xml.base.BaseXmlElement;

public class SignatureURI extends BaseXmlElement {
	public static final String elementName;
	public byte[] encodeXML(String prefix, String namespace) {
		return encryptNamed(strings[2], prefix, namespace);
	}
	public static SignatureURI decode(Node node)
			throws Exception {
		int state = DataObject.getState();
		if (!node.getLocalName().equals(strings[0])) {
			throw new Exception(strings[1]);
		}
		SignatureURI signatureURI = new SignatureURI();
		signatureURI.setNode(node);
		Node textNode = node.getChildNodes().item(0);
		if (state != 0 && textNode != null) {
			signatureURI.setValue(DomSerializer.unwrap(textNode.getNodeValue()));
		} else {
			signatureURI.setValue("");
		}
		return signatureURI;
	}
	private static Exception rethrow(Exception e) {
		return e;
	}
	private static final String strings[];
	// decodes the obfuscated string table
	static {
		String _decode = "";
		int _decodeLen = _decode.length();
		int _decodeIndex = -1;
		// The first chunk starts at index 0 and is 12 chars long; later lengths are read from the
		// char after each chunk.
		char _decodeLevel = '\f';
		String _decodeStrings[] = new String[3];
		int _decodeStringsIndex = 0;
		while (true) {
			_decodeIndex++;
			char chars[] = _decode.substring(_decodeIndex, _decodeIndex + _decodeLevel).toCharArray();
			int _decodePos = 0;
			do {
				int key;
				// Keys repeat every seven positions, so position 7 uses the same key, 54, as
				// position 0.
				switch(_decodePos % 7) {
				case 0: key = 54; break;
				case 1: key = 115; break;
				case 2: key = 18; break;
				case 3: key = 67; break;
				case 4: key = 3; break;
				case 5: key = 30; break;
				default: key = 23;
				}
				chars[_decodePos] = (char) (chars[_decodePos] ^ (11 ^ key));
				_decodePos++;
			} while (_decodePos < chars.length);
			_decodeStrings[_decodeStringsIndex++] = new String(chars).intern();
			_decodeIndex += _decodeLevel;
			if  (_decodeIndex < _decodeLen) {
				_decodeLevel = _decode.charAt(_decodeIndex);
			} else {
				break;
			}
		}
		strings = _decodeStrings;
		elementName = strings[0];
	}
}
