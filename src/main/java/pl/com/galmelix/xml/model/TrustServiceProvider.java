/*
 * Builds a trust service provider from its element. parse accepts only a node whose local name
 * matches entry 3 of a decoded string table. It then scans the children, turning the one that
 * matches entry 2 into a Page2 and the one that matches entry 4 into a SectionList. The static
 * block fills that five-entry table, and IDENTIFIER from it, before any parse call can run.
 */
package pl.com.galmelix.xml.model;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;

public class TrustServiceProvider extends NodeHolder {

	public static final String IDENTIFIER;
	private Page2 header;
	private SectionList footer;
	private static final String[] strings;

	public Page2 getInformation() {
		return header;
	}

	public void setHeader(Page2 header2) {
		this.header = header2;
	}

	public SectionList getServices() {
		return footer;
	}

	public void setFooter(SectionList footer2) {
		this.footer = footer2;
	}

	public static TrustServiceProvider parse(Node node) throws Exception {
		// Binding never assigns this array, so it is null here. With null, every child is visited,
		// nodes without a local name are skipped, and the name is read again before each
		// comparison.
		NodeHolder[] holders = Binding.getHolders();
		if (node.getLocalName().equals(strings[3])) {
			TrustServiceProvider section = new TrustServiceProvider();
			NodeList children = node.getChildNodes();
			int i = 0;
			while (i < children.getLength()) {
				String localName = children.item(i).getLocalName();
				if (localName != null || holders != null) {
					if (holders == null) {
						localName = children.item(i).getLocalName();
					}
					boolean matches = localName.equals(strings[2]);
					// A later matching child replaces an earlier one, because the setters
					// overwrite the field.
					if (holders == null && matches) {
						Page2 header = Page2.parse(children.item(i));
						section.setHeader(header);
					} else {
						if (holders == null) {
							matches = children.item(i).getLocalName()
									.equals(strings[4]);
						}
						if (matches) {
							section.setFooter(SectionList.fromNode(children
									.item(i)));
						}
					}
				}
				i += 1;
				if (holders != null) {
					break;
				}
			}
			return section;
		}
		// Any other local name throws an XmlException with entry 0 as its message.
		throw new XmlException(strings[0]);
	}

	static {
		// decodes the string table from two obfuscated blobs
		String[] decoded = new String[5];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		char chunkLength = '1';
		int index = -1;
		int key = 77;
		boolean secondBlob = false;
		// The seven mask values cycle by char position, and each char is XORed with key ^ mask[j %
		// 7]. The first blob uses key 77 and the second uses key 42.
		int[] mask = { 91, 59, 79, 106, 114, 73, 78 };
		while (true) {
			index++;
			char[] chars = blob.substring(index, index + chunkLength)
					.toCharArray();
			int j = 0;
			do {
				chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			// Advances past the chunk; if text remains, the char there gives the next chunk's
			// length.
			if ((index += chunkLength) < blobLength) {
				chunkLength = blob.charAt(index);
				continue;
			}
			if (secondBlob) {
				break;
			}
			secondBlob = true;
			blob = "";
			blobLength = "".length();
			chunkLength = '\u0014';
			index = -1;
			key = 42;
		}
		strings = decoded;
		IDENTIFIER = strings[1];
	}
}
