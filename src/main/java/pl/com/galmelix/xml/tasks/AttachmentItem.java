/*
 * Holds one attachment as a required target URI plus an optional reference URI, and converts it to
 * and from XML. encodeXML writes an opening line, the target through the URI helper type, then a
 * ReferenceURI child only when one is set, and closes the element. decode walks the child elements
 * by local name and turns each value back into a java.net.URI, wrapping syntax errors in
 * XmlException. Tag names and messages come from the strings table, which the static initializer
 * fills before setting elementName.
 */
package pl.com.galmelix.xml.tasks;

import java.net.URISyntaxException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlWriter2;

public class AttachmentItem extends NodeHolder {
	public static final String elementName;

	private java.net.URI referenceURI = null;

	private java.net.URI uri;

	public AttachmentItem() {
	}

	public java.net.URI getReferenceURI() {
		return referenceURI;
	}

	public void setReferenceURI(java.net.URI referenceURI) {
		this.referenceURI = referenceURI;
	}

	public java.net.URI getURI() {
		return uri;
	}

	public void setURI(java.net.URI uri) {
		this.uri = uri;
	}

	/**
	 * The target uri must be set first, since toASCIIString is called on it without a null check;
	 * a null referenceURI just omits that child.
	 */
	public byte[] encodeXML(String namespaceURI, String tagName) {
		XmlWriter2 xw = new XmlWriter2(namespaceURI, tagName);
		xw.writeIndentedLine(strings[8], modified);
		URI u = new URI();
		u.setValue(uri.toASCIIString());
		xw.writeRawBytes(u.encodeXML(namespaceURI, tagName));
		if (referenceURI != null) {
			ReferenceURI ru = new ReferenceURI();
			ru.setValue(referenceURI.toASCIIString());
			xw.writeRawBytes(ru.encodeXML(namespaceURI, tagName));
		}
		xw.writeElement(strings[8]);
		return xw.toByteArray();
	}

	public static AttachmentItem decode(Node node) throws XmlException {
		AttachmentItem result = new AttachmentItem();
		NodeList nl = node.getChildNodes();
		// Children with no local name, such as text nodes, are skipped; a repeated element
		// overwrites the value read earlier.
		for (int i = 0; i < nl.getLength(); i++) {
			String name = nl.item(i).getLocalName();
			if (name != null && name.equals(strings[6])) {
				URI r = URI.decode(nl.item(i));
				try {
					result.setURI(r.toURI());
				} catch (URISyntaxException e) {
					throw new XmlException(strings[5] + r + strings[1]
							+ strings[3]);
				}
			} else if (name != null && name.equals(strings[2])) {
				ReferenceURI r = ReferenceURI.decode(nl.item(i));
				try {
					result.setReferenceURI(r.toURI());
				} catch (URISyntaxException e) {
					throw new XmlException(strings[7] + r + strings[0]
							+ strings[8]);
				}
			}
		}
		// The check is on the raw child count, so a node holding only whitespace text passes it
		// and returns an empty item.
		if (nl.getLength() == 0) {
			throw new XmlException(strings[4]);
		}
		return result;
	}

	private static final String[] strings;
	// strings are stored XOR-masked and length-prefixed in two packed blocks
	static {
		String[] decoded = new String[9];
		int decodedIndex = 0;
		String packed = "";
		int start = packed.length();
		int limit = 6;
		int x = -1;
		int key = 35;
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
					mask = 24;
					break;
				case 1:
					mask = 80;
					break;
				case 2:
					mask = 34;
					break;
				case 3:
					mask = 5;
					break;
				case 4:
					mask = 34;
					break;
				case 5:
					mask = 52;
					break;
				default:
					mask = 26;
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
			limit = 42;
			x = -1;
			key = 94;
			secondPart = true;
		}
		strings = decoded;
		elementName = strings[8];
	}
}
