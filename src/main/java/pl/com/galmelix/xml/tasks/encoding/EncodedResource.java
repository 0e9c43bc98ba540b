package pl.com.galmelix.xml.tasks.encoding;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.tasks.Base64Binary;
import pl.com.galmelix.xml.tasks.DataObject;
import pl.com.galmelix.xml.tasks.URI;

public class EncodedResource extends DataObject {

	public static final String TAG;

	private static final String[] tagNames;

	// Decodes the obfuscated string table.
	static {
		String[] decoded = new String[5];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		char chunkLength = '\u0003';
		int offset = -1;
		int key = 58;
		boolean lastBlob = false;
		while (true) {
			offset++;
			char[] chars = blob.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 88;
					break;
				case 1:
					mask = 4;
					break;
				case 2:
					mask = 79;
					break;
				case 3:
					mask = 110;
					break;
				case 4:
					mask = 35;
					break;
				case 5:
					mask = 8;
					break;
				default:
					mask = 98;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < blobLength) {
				chunkLength = blob.charAt(offset);
				continue;
			}
			if (lastBlob) {
				break;
			}
			blob = "";
			blobLength = "".length();
			chunkLength = '\r';
			offset = -1;
			key = 122;
			lastBlob = true;
		}
		tagNames = decoded;
		TAG = tagNames[3];
	}

	public byte[] encode(String aPath, String passwd) {
		return this.encodeXML(tagNames[4], aPath, passwd);
	}

	public static EncodedResource parse(Node node) throws XmlException {
		EncodedResource encodedResource = new EncodedResource();
		int[] flags = PdfSettings.getFlags();
		encodedResource.setNode(node);
		NodeList nodeList = node.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); ++i) {
			if (flags == null) {
				break;
			}
			String localName = nodeList.item(i).getLocalName();
			if (localName == null) {
				continue;
			}
			// Reading stops at the first URI or Base64Binary child.
			if (localName.equals(tagNames[0])) {
				URI uri = URI.decode(nodeList.item(i));
				encodedResource.setURI(uri);
				break;
			}
			if (nodeList.item(i).getLocalName().equals(tagNames[2])) {
				Base64Binary base64Binary = Base64Binary.decode(nodeList.item(i));
				encodedResource.setBase64Binary(base64Binary);
				break;
			}
		}
		try {
			if (nodeList.getLength() == 0) {
				throw new XmlException(tagNames[1]);
			}
		}
		catch (XmlException xmlException) {
			throw wrapException(xmlException);
		}
		return encodedResource;
	}

	private static XmlException wrapException(XmlException xmlException) {
		return xmlException;
	}
}
