package pl.com.galmelix.xml.tasks;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.crypto.common.utils.CommonUtils;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlWriter2;

/**
 * Holds attachments as a map from reference URI to target URI and converts it to and from XML.
 * encodeXML turns each entry into an AttachmentItem and writes their bytes between an opening line
 * and a closing element. decode does the reverse: it reads each matching child through
 * AttachmentItem.decode and rebuilds the map. When an item has no reference URI, decode builds the
 * key from CommonUtils.getFileNameFromURI applied to the target. Element names and messages come
 * from the strings table set up in the static block.
 */
public class AttachmentMap extends NodeHolder {
	public static final String elementName;

	private Map<java.net.URI, java.net.URI> attachments = null;

	public AttachmentMap() {
		attachments = new HashMap<java.net.URI, java.net.URI>();
	}

	public Map<java.net.URI, java.net.URI> getAttachments() {
		return attachments;
	}

	/**
	 * The given map is stored as is rather than copied, so later changes by the caller show
	 * through, and a null map makes encodeXML fail.
	 */
	public void setAttachments(Map<java.net.URI, java.net.URI> attachments) {
		this.attachments = attachments;
	}

	public byte[] encodeXML(String namespaceURI, String tagName) {
		XmlWriter2 xw = new XmlWriter2(namespaceURI, tagName);
		xw.writeIndentedLine(strings[3], modified);
		// HashMap iteration order is not fixed, so items can be written in a different order from
		// one run to the next.
		for (Map.Entry<java.net.URI, java.net.URI> entry : attachments
				.entrySet()) {
			AttachmentItem au = new AttachmentItem();
			au.setReferenceURI(entry.getKey());
			au.setURI(entry.getValue());
			xw.writeRawBytes(au.encodeXML(namespaceURI, tagName));
		}
		xw.writeElement(strings[4]);
		return xw.toByteArray();
	}

	public static AttachmentMap decode(Node node) throws XmlException {
		AttachmentMap result = new AttachmentMap();
		result.setNode(node);
		NodeList nl = node.getChildNodes();
		Map<java.net.URI, java.net.URI> map = new HashMap<java.net.URI, java.net.URI>();
		for (int i = 0; i < nl.getLength(); i++) {
			String name = nl.item(i).getLocalName();
			if (name != null && name.equals(strings[1])) {
				AttachmentItem au = AttachmentItem.decode(nl.item(i));
				java.net.URI key = au.getReferenceURI();
				java.net.URI value = au.getURI();
				// A missing reference falls back to a key made from the target's file name; if
				// that text is not a valid URI, decoding stops with an XmlException.
				if (key == null) {
					try {
						key = new java.net.URI(CommonUtils
								.getFileNameFromURI(value));
					} catch (URISyntaxException e) {
						throw new XmlException(strings[0] + au + strings[2]
								+ strings[4]);
					}
				}
				// Two items with the same key keep only the last one read.
				map.put(key, value);
			}
		}
		result.setAttachments(map);
		// The map has already been stored before this check, but an element with no children at
		// all still throws.
		if (nl.getLength() == 0)
			throw new XmlException(strings[5]);
		return result;
	}

	private static final String[] strings;
	// strings are stored XOR-masked and length-prefixed in two packed blocks
	static {
		String[] decoded = new String[6];
		int decodedIndex = 0;
		String packed = "";
		int start = packed.length();
		int limit = 42;
		int x = -1;
		int key = 22;
		boolean secondPart = false;
		while (true) {
			x++;
			String subString = packed.substring(x, (x + limit));
			char[] charArray = subString.toCharArray();
			int l = 0;
			do {
				int mask;
				switch (l % 7) {
				case 0:
					mask = 21;
					break;
				case 1:
					mask = 5;
					break;
				case 2:
					mask = 4;
					break;
				case 3:
					mask = 36;
					break;
				case 4:
					mask = 110;
					break;
				case 5:
					mask = 47;
					break;
				default:
					mask = 6;
					break;
				}
				charArray[l] = (char) (charArray[l] ^ (key ^ mask));
				l++;
			} while (l < charArray.length);
			decoded[(decodedIndex++)] = new String(charArray).intern();
			x += limit;
			if (x < start) {
				limit = packed.charAt(x);
				continue;
			}
			if (secondPart) {
				break;
			}
			packed = "";
			start = packed.length();
			limit = 13;
			x = -1;
			key = 7;
			secondPart = true;
		}
		strings = decoded;
		elementName = strings[4];
	}
}
