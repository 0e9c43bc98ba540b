/*
 * Decodes a DOM element into a DataObject whose content comes from the first child named
 * strings[0], read as a URI, or strings[4], read as Base64Binary. encodeXML writes it back under
 * the element name strings[3] through DataObject.encodeXML. A nonzero DataObject.getFlag, which
 * occurs when state is 0, leaves both content fields null.
 */
package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.XmlException;

public class DataTimeStampToAttach extends DataObject {

	public static final String tagName;

	private static final String[] strings;

	/**
	 * The element name written is strings[3], while tagName is strings[2].
	 */
	public byte[] encodeXML(String encoding, String schema) {

		return this.encodeXML(strings[3], encoding, schema);
	}

	/**
	 * @param node
	 * @return
	 * @throws XmlException
	 */
	public static DataTimeStampToAttach decode(Node node)
			throws XmlException {

		// The node's own local name is not checked here, unlike in DataEmbedding and DataExport.
		DataTimeStampToAttach o = new DataTimeStampToAttach();
		o.setNode(node);

		int flag = DataObject.getFlag();

		NodeList childNodes = node.getChildNodes();

		// pobierany jest pierwszy rozpoznany element podrzędny
		for (int index = 0; index < childNodes.getLength(); index++) {
			// A nonzero flag leaves the loop at once, so no content is read.
			if (flag != 0) {
				break;
			}
			// Text and comment nodes have no local name and are skipped.
			if (childNodes.item(index).getLocalName() != null)
			{
				String localName = childNodes.item(index).getLocalName();

				if (localName.equals(strings[0])) {
					o.setURI(URI.decode(childNodes.item(index)));
					// The first match ends the scan, so later URI or Base64Binary siblings are
					// ignored.
					break;
				} else {
					if (childNodes.item(index).getLocalName()
							.equals(strings[4])) {
						o.setBase64Binary(Base64Binary.decode(childNodes
								.item(index)));
						break;
					}
				}
			}
		}

		// Only a node with no children at all is rejected. A node holding only whitespace text
		// passes and is returned with neither field set.
		if (childNodes.getLength() == 0) {
			throw new XmlException(strings[1]);
		}

		return o;
	}

	static {
		// odszyfrowanie stałych tekstowych
		final int[] mask = { 33, 116, 113, 53, 95, 22, 26 };

		String[] decoded = new String[5];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = 3;
		int pos = -1;
		int key = 64;
		boolean secondPart = false;

		// Each chunk is XORed with key ^ mask[n % 7], and the char after it gives the next chunk's
		// length. A second text with its own starting length and key is then processed once before
		// the loop ends.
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
			chunkLength = 21;
			pos = -1;
			key = 127;
			secondPart = true;
		}

		strings = decoded;
		tagName = strings[2];
	}

	public DataTimeStampToAttach() {
		super();
	}
}
