/*
 * Maps an XML element's text to one of three type codes. decode stores the first child's text as
 * the value and picks TYPE_ONE, TYPE_NONE or TYPE_TWO by comparing it, ignoring case, with entries
 * of the strings table. encodeXML writes the element back through the inherited encryptNamed. The
 * shared DataObject state decides whether the text is read at all.
 */
package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.DomSerializer;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.base.BaseXmlElement;

public class DataExport extends BaseXmlElement {

	public static final String tagName;
	
	public static final int TYPE_NONE = 0;
	public static final int TYPE_ONE = 1;
	public static final int TYPE_TWO = 2; 

	/**
	 * Holds one of TYPE_NONE, TYPE_ONE or TYPE_TWO and is set only by decode. It stays 0 for
	 * instances built with the default constructor.
	 */
	private int type;

	private static final String[] strings;

	/**
	 * @return
	 */
	public int getType() {

		return type;
	}

	/**
	 * @param s1
	 * @param s2
	 * @return
	 */
	public byte[] encodeXML(String s1, String s2) {

		return encryptNamed(strings[4], s1, s2);
	}

	/**
	 * @param node
	 * @return
	 * @throws XmlException
	 */
	public static DataExport decode(Node node) throws XmlException {

		int state = DataObject.getState();

		String localName = node.getLocalName();
		if (localName.equals(DataExport.tagName))
		{
			DataExport o = new DataExport();
			o.setNode(node);

			Node node2 = node.getChildNodes().item(0);
			// Text is read only when state is nonzero and a child exists. Otherwise the value is
			// the empty string.
			if (state != 0 && node2 != null)
			{
				String value = DomSerializer.unwrap(node2.getNodeValue());

				o.setValue(value);
			} else {
				// pusta treść elementu
				o.setValue(""); //$NON-NLS-1$
			}
			
			boolean matches = o.getValue().equalsIgnoreCase(strings[3]);
			// With nonzero state, a match with strings[3] is checked first, then strings[1] or an
			// empty value gives TYPE_NONE, and anything else falls through to TYPE_TWO. For
			// example, state 29 with no child text gives value "" and TYPE_NONE, unless "" matches
			// strings[3].
			if (state != 0)
			{
				if (matches) {
					o.type = TYPE_ONE;
					return o;
				}
				matches = o.getValue().equalsIgnoreCase(strings[1]);
				if (matches || o.getValue().length() == 0) {
					o.type = TYPE_NONE;
					return o;
				}
			} else if (matches) {
				o.type = TYPE_NONE;
			}

			// Every path reaching here ends with TYPE_TWO, and that includes every decode with
			// state 0.
			o.type = TYPE_TWO;
			return o;
		}

		// Thrown when the local name differs from tagName (strings[0]).
		throw new XmlException(strings[2]);
	}

	static {
		// odszyfrowanie stałych tekstowych
		final int[] mask = { 127, 65, 93, 37, 56, 19, 45 };

		String[] decoded = new String[5];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = 10;
		int pos = -1;
		int key = 46;
		boolean secondPart = false;

		// Chunks are XORed with key ^ mask[n % 7]. The char after each chunk sets the next chunk's
		// length, and a second text with its own length and key is processed once.
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int n = 0;
			do {
				chars[n] = (char) (chars[n] ^ (key ^ mask[n % 7]));
				n++;
			} while (n < chars.length);
			decoded[count++] = new String(chars).intern();

			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = 4;
			pos = -1;
			key = 26;
			secondPart = true;
		}

		strings = decoded;
		tagName = strings[0];
	}
}
