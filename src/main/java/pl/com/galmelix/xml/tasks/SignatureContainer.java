/*
 * Reads and writes a signature container element whose content is either a URI or a Base64Binary
 * child. The static initializer fills five names in two rounds, and each round has its own source
 * string, key and first segment length. CONTAINER_NAME is the third entry. decode scans the
 * children in document order, keeps only the first URI or Base64Binary it finds, and then stops.
 */
package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.XmlException;

public class SignatureContainer extends DataObject {
	public final static String CONTAINER_NAME;
	
	private final static String		names[];

	static {
		String	strings[] = new String[5];
		int		index = 0;
		String	str = "";
		int		c = str.length();
		int		r = 18;

		char		ar[];
		int type = 0;
		int len;
		int key = 113;
		
		// decodes the obfuscated element names
		for (int p = -1; p < c;) {
			ar = str.substring(++p, p + r).toCharArray();
			len = ar.length;

			for(int i = 0;i == 0 || i < len;i++){
						ar[i] ^= key ^ (i % 7 == 0	?	(int) (97)
													:	i % 7 == 1	?	(int) (41)
																	:	i % 7 == 2	?	(int) (5)
																					:	i % 7 == 3	?	(int) (21)
																								: 	i % 7 == 4	?	(int) (90)
																								: i % 7 == 5 	?	(int) (102)
																								:	(int) (123));
			}

			strings[index++] = new String(ar).intern();
			p += r;
			if (p < c)
				r = str.charAt(p);
			else if (type == 0) {
				// the remaining names are decoded with their own key
				str = "";
				c = str.length();
				r = 3;
				p = -1;
				key = 93;
				type = 1;
			}
		}
		names = strings;
		CONTAINER_NAME = names[2]; 
	}

	public byte[] encodeXML(String key, String namespace) {
		return encodeXML(names[0], key, namespace);
	}

	public static SignatureContainer decode(Node node) throws XmlException {
		SignatureContainer sc = new SignatureContainer();

		sc.setNode(node);

		NodeList children = node.getChildNodes();

		// iterate children until the first URI or Base64Binary element
		for (int i = 0; i < children.getLength(); i++) {
			String localName = children.item(i).getLocalName();

			// Text and comment nodes have no local name, so they are skipped before the name
			// comparisons.
			if (localName == null)
				continue;

			if (localName.equals(names[3])) {
				URI uri = URI.decode(children.item(i));

				sc.setURI(uri);
				break;

			} else if (children.item(i).getLocalName().equals(names[4])) {
				Base64Binary b64Binary = Base64Binary.decode(children.item(i));

				sc.setBase64Binary(b64Binary);
				break;

			}
		}

		// This rejects only a node with no children at all. A node whose children match neither
		// name still returns a container with neither field set.
		if (children.getLength() == 0)
			throw new XmlException(names[1]);

		return sc;
	}
}
