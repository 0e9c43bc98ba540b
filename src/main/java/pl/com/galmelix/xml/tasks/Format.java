/*
 * Wraps one text value naming a signature format and classifies it. decode accepts only an element
 * whose local name equals the table's tag name and stores the unwrapped text of its first child.
 * encodeXML hands the value to the inherited encryptNamed under another table entry. isXAdES and
 * isPAdES compare the value against fixed sets of table entries.
 */
package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.DomSerializer;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.base.BaseXmlElement;

public class Format extends BaseXmlElement {

	private static final String[] constants;
	public static final String tagName;

	// decodes the string table: two encoded blocks, each split into chunks
	// whose length is stored in the character preceding the chunk
	static {
		String[] t = new String[12];
		int i = 0;
		String s = "";
		int length = s.length();
		int chunkLength = 7;
		int j = -1;
		int c = 95;
		boolean secondPart = false;

		while (true) {
			j++;
			// Each chunk starts after its length character and is XORed with c and a seven-entry
			// key cycled by position.
			char[] charArray = s.substring(j, j + chunkLength).toCharArray();
			int l = 0;

			do {
				charArray[l] = (char) (charArray[l] ^ c ^ new int[] { 43, 92, 2, 54, 52, 23, 39 }[l
						% 7]);
				++l;
			} while (l < charArray.length);

			t[i++] = new String(charArray).intern();

			j += chunkLength;
			if (j < length) {
				chunkLength = s.charAt(j);
			} else if (!secondPart) {
				s = "";
				length = s.length();
				chunkLength = 7;
				j = -1;
				c = 3;
				secondPart = true;
			} else {
				break;
			}
		}

		constants = t;
		tagName = constants[6];
	}

	public Format() {
	}

	public Format(String format) {
		this.value = format;
	}

	public byte[] encodeXML(String prefix, String namespaceURL) {
		return this.encryptNamed(constants[9], prefix, namespaceURL);
	}

	public static Format decode(Node node) throws XmlException {
		if (node.getLocalName().equals(constants[6])) {
			Format format = new Format();

			format.setNode(node);
			// item(0) is dereferenced without a null check, so decode requires at least one child
			// node.
			format.setValue(DomSerializer.unwrap(node.getChildNodes().item(0).getNodeValue()));
			return format;
		} else {
			throw new XmlException(constants[3]);
		}
	}

	/**
	 * value must be non-null, since equals is called on it; exactly four table entries count as
	 * XAdES, compared case-sensitively.
	 */
	public boolean isXAdES() {
		if (this.value.equals(constants[10])
				|| this.value.equals(constants[1])
				|| this.value.equals(constants[0])
				|| this.value.equals(constants[11])) {
			return true;
		}

		return false;
	}

	/**
	 * Same non-null requirement; five table entries count as PAdES.
	 */
	public boolean isPAdES() {
		if (this.value.equals(constants[4])
				|| this.value.equals(constants[5])
				|| this.value.equals(constants[8])
				|| this.value.equals(constants[7])
				|| this.value.equals(constants[2])) {
			return true;
		}

		return false;
	}
}
