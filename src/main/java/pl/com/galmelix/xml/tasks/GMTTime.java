/*
 * Holds a time value carried as element text. decode checks the element's local name against the
 * first table entry, keeps the node and unwraps its first child's value; encodeXML passes the
 * value to the inherited encryptNamed under the second entry.
 */
package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.DomSerializer;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.base.BaseXmlElement;

public class GMTTime extends BaseXmlElement {

	private static final String[] constants;
	public static final String tagName;

	// decodes the string table: an encoded block split into chunks whose
	// length is stored in the character preceding the chunk
	static {
		String[] t = new String[3];
		int i = 0;
		String s = "";
		int length = s.length();
		int chunkLength = 7;
		int j = -1;
		int c = 33;

		// One block only: the loop reads chunks until the length character would fall past the
		// end.
		while (true) {
			j++;
			char[] charArray = s.substring(j, j + chunkLength).toCharArray();
			int j4 = 0;

			do {
				charArray[j4] = (char) (charArray[j4] ^ c ^ new int[] { 73, 116, 28, 106, 36, 56, 11 }[j4
						% 7]);
				++j4;
			} while (j4 < charArray.length);

			t[i++] = new String(charArray).intern();

			j += chunkLength;
			if (j < length) {
				chunkLength = s.charAt(j);
			} else {
				break;
			}
		}

		constants = t;
		tagName = constants[0];
	}

	public byte[] encodeXML(String prefix, String namespaceURL) {
		return this.encryptNamed(constants[1], prefix, namespaceURL);
	}

	public static GMTTime decode(Node rootNode) throws XmlException {

		if (rootNode.getLocalName().equals(constants[0])) {
			GMTTime format = new GMTTime();
			format.setNode(rootNode);

			Node v = rootNode.getChildNodes().item(0);
			// An element with no children yields an empty string rather than null, so the value is
			// always set after decode.
			if (v != null) {
				format.setValue(DomSerializer.unwrap(v.getNodeValue()));
			} else {
				format.setValue("");
			}

			return format;
		} else {
			// A name mismatch raises XmlException with the third table entry as message.
			throw new XmlException(constants[2]);

		}
	}

}
