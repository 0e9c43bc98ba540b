/*
 * Parses a DOM element into an ordered list of TrustServiceProvider objects, one per matching
 * child element. The accepted element names, the error message and IDENTIFIER all come from a
 * string table that the static initializer fills.
 */
package pl.com.galmelix.xml.model;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;

public class SectionList2 extends NodeHolder {

	public static final String IDENTIFIER;
	/**
	 * Package-private and returned directly by getProviders, so callers share this list rather
	 * than a copy.
	 */
	ArrayList<TrustServiceProvider> sections = new ArrayList<TrustServiceProvider>();
	private static final String[] strings;

	public ArrayList<TrustServiceProvider> getProviders() {
		return sections;
	}

	/**
	 * Replaces the list reference; parse calls it once with the fully built list.
	 */
	public void setSections(ArrayList<TrustServiceProvider> sections2) {
		this.sections = sections2;
	}

	/**
	 * Accepts only a node whose local name equals strings[1] and throws an XmlException with
	 * strings[3] otherwise; children whose local name equals strings[0] are parsed in document
	 * order, and an exception from any of them ends the parse.
	 */
	public static SectionList2 parse(Node node) throws Exception {
		SectionList2 sectionList = new SectionList2();
		NodeHolder[] holders = Binding.getHolders();
		if (node.getLocalName().equals(strings[1])) {
			ArrayList<TrustServiceProvider> sectionArray = new ArrayList<TrustServiceProvider>();
			NodeList children = node.getChildNodes();
			int i = 0;
			while (i < children.getLength()) {
				if (holders != null) {
					return sectionList;
				}
				if (children.item(i).getLocalName() != null
						&& children.item(i).getLocalName().equals(strings[0])) {
					TrustServiceProvider section = TrustServiceProvider.parse(children.item(i));
					sectionArray.add(section);
				}
				i += 1;
				if (holders != null) {
					break;
				}
			}
			sectionList.setSections(sectionArray);
			return sectionList;
		}
		throw new XmlException(strings[3]);
	}

	static {
		// decodes the string table from two obfuscated blobs
		String[] decoded = new String[4];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		char chunkLength = '\u0014';
		int index = -1;
		int key = 52;
		boolean secondBlob = false;
		int[] mask = { 4, 30, 32, 57, 97, 24, 105 };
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
			chunkLength = '\u0018';
			index = -1;
			key = 36;
		}
		strings = decoded;
		// IDENTIFIER reads the third table entry, so it must follow the assignment of strings.
		IDENTIFIER = strings[2];
	}
}
