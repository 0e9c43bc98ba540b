/*
 * Holds a boolean XML element. decode turns a DOM node whose local name is strings[4] into an
 * instance by reading its first child's text as the value, and encodeXML writes it back through
 * the inherited encryptNamed. Whether that text is read depends on the state shared through
 * DataObject.
 */
package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.DomSerializer;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.base.BaseXmlElement;

/**
 * Element z wartością logiczną prawda/fałsz.
 */
public class DataEmbedding extends BaseXmlElement {

	public static final String tagName;

	/**
	 * Boolean form of the text value. Only setValue(boolean) and decode keep it in step with
	 * value.
	 */
	private boolean enabled2 = false;

	private static final String[] strings;
	
	public boolean isTrue() {
		
		return enabled2;
	}
	
	
	public byte[] encodeXML(String encoding, String schema) {

		return this.encryptNamed(strings[2], encoding, schema);
	}

	/**
	 * @param node
	 * @return
	 * @throws XmlException
	 */
	public static DataEmbedding decode(Node node) throws XmlException {

		// Shared state from DataObject. It is 29 after that class initialises unless setState
		// changed it, and 0 leads to the fallback text below.
		int state = DataObject.getState();

		String localName = node.getLocalName();
		if (localName.equals(strings[4])) {
			DataEmbedding o = new DataEmbedding();
			o.setNode(node);
			
			// First child, normally the text node. It is null for an empty element such as <x/>.
			Node node2 = node.getChildNodes().item(0);
			if (state == 0 || node2 != null)
			{
				String value = DomSerializer.unwrap(node2.getNodeValue());
				
				o.setValue(value);
				// The comparison ignores case, so any capitalisation of strings[1] sets enabled2.
				o.enabled2 = value.equalsIgnoreCase(strings[1]);

				// The read text is kept only with nonzero state. With state 0 the value is
				// replaced by strings[3] below, while enabled2 keeps the comparison result.
				if (state != 0) {
					return o;
				}
			}

			// pusta treść elementu
			o.setValue(strings[3]);
			return o;
		}

		// Reached for any other local name. The accepted name is strings[4], not tagName
		// (strings[2]).
		throw new XmlException(strings[0]);
	}

	public DataEmbedding() {
		
	}
	
	/**
	 * @param enable
	 */
	public DataEmbedding(boolean enable) {

		setValue(enable);
	}

	/**
	 * @param enable
	 */
	public void setValue(boolean enable) {

		enabled2 = enable;
		// value is the inherited text field, so true is stored as "true" and false as "false".
		this.value = Boolean.toString(this.enabled2);
	}

	static {
		// odszyfrowanie stałych tekstowych
		final int[] mask = { 123, 101, 37, 77, 7, 34, 97 };

		String[] decoded = new String[5];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = 42;
		int pos = -1;
		int key = 35;
		boolean secondPart = false;

		// Each chunk is XORed char by char with key ^ mask[n % 7]. The char after a chunk gives
		// the next chunk's length, and once the first text is used up the loop runs once more on a
		// second text with a new length and key.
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
			chunkLength = 5;
			pos = -1;
			key = 32;
			secondPart = true;
		}

		strings = decoded;
		tagName = strings[2];
	}
}
