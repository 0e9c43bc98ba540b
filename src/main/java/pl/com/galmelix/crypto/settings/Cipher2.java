/*
 * Wraps one XML element whose local name is elementName. parse checks a DOM node's name and keeps
 * both the node and its unwrapped first-child text as the value. encode passes that same name to
 * the inherited encryptNamed. The static initializer builds the messages table that supplies
 * elementName and the error text.
 */
package pl.com.galmelix.crypto.settings;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.DomSerializer;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.base.BaseXmlElement;

public class Cipher2 extends BaseXmlElement {

	/**
	 * Public and not final; it is assigned from messages[0] in the static initializer, and
	 * SignedSettings.parse compares child names against it.
	 */
	public static String elementName;

	public byte[] encode(String namespace, String prefix) {
		return encryptNamed(elementName, namespace, prefix);
	}

	static public Cipher2 parse(Node n) throws XmlException {
		// The node must come from a namespace-aware DOM, because getLocalName returns null
		// otherwise.
		if (n.getLocalName().equals(elementName)) {
			Cipher2 c = new Cipher2();
			c.setNode(n);
			// Only the first child's value is read, so the text must be the first child node.
			c.setValue(DomSerializer.unwrap(n.getChildNodes().item(0)
					.getNodeValue()));
			return c;
		}
		throw new XmlException(messages[1] + elementName + messages[2]);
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
				// The key for position b is the outer constant XOR-ed with one of seven values
				// picked by b % 7, so it repeats every seven characters; for example, b = 8 uses
				// the same key as b = 1.
				t[b] = (char) (t[b]
						^ (93 ^ ((b % 7) == 0 ? 96
								: ((b % 7) == 1 ? 74
										: ((b % 7) == 2 ? 85
												: ((b % 7) == 3 ? 55
														: ((b % 7) == 4 ? 116
																: ((b % 7) == 5 ? 76
																		: 74))))))));
				b++;
			} while (b < t.length);
			k2[k1++] = new String(t).intern();
			if ((i += c) >= s.length())
				break;
			c = s.charAt(i);
		}
		messages = k2;
		/* elementName initialization */
		elementName = messages[0];
	}
}
