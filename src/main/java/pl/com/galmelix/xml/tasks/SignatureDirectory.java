/*
 * Holds the text of one directory element. The static initializer builds three names with a single
 * key and a seven-value table. decode accepts a node whose local name is the second entry and
 * stores its unwrapped first-child text. encodeXML emits the value under the third entry, which is
 * also DIRECTORY_NAME.
 */
package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.DomSerializer;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.base.BaseXmlElement;

public class SignatureDirectory extends BaseXmlElement {
	public final static String DIRECTORY_NAME;
	
	private final static String	names[];

	static {
		String	strings[] = new String[3];
		int		index = 0;
		String	str = "";
		int		c = str.length();
		// The first segment is 47 characters long, and later lengths come from the character after
		// each segment.
		int		r = 47;
		int		len;
		char	ar[];
		int		key = 25;

		// decodes the obfuscated element names
		for (int p = -1; p < c;) {
			ar = str.substring(++p, p + r).toCharArray();
			len = ar.length;

			for (int i = 0; i == 0 || i < len; i++) {
				ar[i] ^= key ^ (i % 7 == 0 	?	(int) (23)
											:i % 7 == 1 	?	(int) (26)
																: 		i % 7 == 2
																	?	(int) (2)
																	:i % 7 == 3 ? (int) (44)
																				: 		i % 7 == 4
																					?	(int) (74)
																					: i % 7 == 5 ? (int) (101)
																								:	(int) (40));
			}

			strings[index++] = new String(ar).intern();
			p += r;
			if (p < c)
				r = str.charAt(p);
		}

		names = strings;
		
		DIRECTORY_NAME = names[2];
	}

	public byte[] encodeXML(String key, String namespace) {
		return encryptNamed(names[2], key, namespace);
	}

	public static SignatureDirectory decode(Node node) throws XmlException {
		if (node.getLocalName().equals(names[1])){
			SignatureDirectory sd = new SignatureDirectory();

			sd.setNode(node);

			Node node2 = node.getChildNodes().item(0);

			// Unlike SignatureAlgorithm, a childless element here yields an empty-string value
			// instead of null.
			if (node2 != null)
				sd.setValue(DomSerializer.unwrap(node2.getNodeValue()));
			else
				sd.setValue("");

			return sd;
		} else
			throw new XmlException(names[0]);
	}
}
