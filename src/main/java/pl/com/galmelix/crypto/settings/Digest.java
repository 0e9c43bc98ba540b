/*
 * Parses and encodes one XML element named elementName in the same way as Cipher2.
 * SignedSettings.parse matches children against this name and stores the result as its signature.
 * The messages table filled by the static initializer supplies that name and the two halves of the
 * parse error.
 */
package pl.com.galmelix.crypto.settings;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.DomSerializer;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.base.BaseXmlElement;

public class Digest extends BaseXmlElement {

	public static String elementName;

	public byte[] encode(String namespace, String prefix) {
		return encryptNamed(elementName, namespace, prefix);
	}

	static public Digest parse(Node n) throws XmlException {
		if (n.getLocalName().equals(elementName)) {
			Digest d = new Digest();
			d.setNode(n);
			d.setValue(DomSerializer.unwrap(n.getChildNodes().item(0)
					.getNodeValue()));
			return d;
		}
		// The error reads messages[2], then the expected name, then messages[1], which is the
		// reverse of Cipher2's order.
		throw new XmlException(messages[2] + elementName + messages[1]);
	}

	static private final String[] messages;
	static {
		// decodes the obfuscated string table: length-prefixed chunks, each char XOR-ed with a rolling key
		String[] k2 = new String[3];
		int k1 = 0;
		String s = "";
		char c = (char) ((char) s.length() | (char) 4);
		int i = -1;
		while (true) {
			i++;
			char[] t = s.substring(i, i + c).toCharArray();
			int b = 0;
			do {
				t[b] = (char) (t[b]
						^ (85 ^ ((b % 7) == 0 ? 86
								: ((b % 7) == 1 ? 4
										: ((b % 7) == 2 ? 97
												: ((b % 7) == 3 ? 45
														: ((b % 7) == 4 ? 77
																: ((b % 7) == 5 ? 6
																		: 70))))))));
				b++;
			} while (b < t.length);
			k2[k1++] = new String(t).intern();
			// Once i moves past a chunk, reaching the end of s finishes the table; otherwise the
			// char at i gives the next chunk's length, and the i++ at the top of the loop steps
			// over it.
			if ((i += c) >= s.length())
				break;
			c = s.charAt(i);
		}
		messages = k2;
		/* elementName initialization */
		elementName = messages[0];
	}
}
