/*
 * Wraps a single-text XML element. A static initializer builds a table of names. decode checks a
 * DOM node's local name against the first entry, then copies its first child's text through
 * DomSerializer.unwrap into the value. encodeXML writes the value back out through encryptNamed
 * under the third name. A node with a different local name raises XmlException carrying the second
 * name.
 */
package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.DomSerializer;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.base.BaseXmlElement;

public class SignatureAlgorithm extends BaseXmlElement {
	public final static String ALGORITHM_NAME;
	
	private static final String	names[];

	static {
		String	strings[] = new String[3];
		int		index = 0;
		String	str = "";
		int		c = str.length();
		int		r = 18;
		int		len;
		char	ar[];
		int		key = 69;

		// decodes the obfuscated element names
		for (int p = -1; p < c;) {
			// Each pass reads a segment of r characters, and the character just past that segment
			// gives the length of the next one.
			ar = str.substring(++p, p + r).toCharArray();
			len = ar.length;

			for (int i = 0; i == 0 || i < len; i++) {
				// Each character is XORed with key and one of seven values that cycle by position,
				// so positions 0, 7 and 14 share the same value.
				ar[i] ^= key ^ (i % 7 == 0 	?	(int) (58)
											:i % 7 == 1 	?	(int) (18)
																: 		i % 7 == 2
																	?	(int) (52)
																	:i % 7 == 3 ? (int) (1)
																				: 		i % 7 == 4
																					?	(int) (54)
																					: i % 7 == 5 ? (int) (113)
																								:	(int) (75));
			}

			strings[index++] = new String(ar).intern();
			p += r;
			if (p < c)
				r = str.charAt(p);
		}

		names = strings;
		
		ALGORITHM_NAME = names[0];
	}

	public SignatureAlgorithm() {}

	public SignatureAlgorithm(String algorithm) {
		value = algorithm;
	}

	public byte[] encodeXML(String key, String namespace) {
		return encryptNamed(names[2], key, namespace);
	}

	public static SignatureAlgorithm decode(Node node) throws XmlException {
		if (node.getLocalName().equals(names[0])){
			SignatureAlgorithm at = new SignatureAlgorithm();

			at.setNode(node);

			Node node2 = node.getChildNodes().item(0);

			// An element with no children gets a null value rather than an empty string.
			if(node2 != null)
				at.setValue(DomSerializer.unwrap(node2.getNodeValue()));
			else
				at.setValue(null);

			return at;
		} else
			throw new XmlException(names[1]);
	}
}
