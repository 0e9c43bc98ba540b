package pl.com.galmelix.xml.tasks.encoding;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;
import pl.com.galmelix.xml.tasks.Base64Binary;
import pl.com.galmelix.xml.tasks.DataObject;
import pl.com.galmelix.xml.tasks.URI;

public class EncodedContent extends DataObject {

	public static final String TAG;

	private ElementContent content = null;
	
	private static final String[] tagNames;

	// Decodes the obfuscated string table.
	static {
		String[] decoded = new String[5];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		char chunkLength = '\u0003';
		int offset = -1;
		int key = 122;
		boolean lastBlob = false;
		while (true) {
			offset++;
			char[] chars = blob.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 52;
					break;
				case 1:
					mask = 11;
					break;
				case 2:
					mask = 104;
					break;
				case 3:
					mask = 111;
					break;
				case 4:
					mask = 43;
					break;
				case 5:
					mask = 121;
					break;
				default:
					mask = 26;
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
			key = 108;
			lastBlob = true;
		}
		tagNames = decoded;
		TAG = tagNames[3];
	}

	public byte[] encode(String aPath, String passwd) {
		int[] flags = PdfSettings.getFlags();
		XmlWriter2 xmlWriter = new XmlWriter2(aPath, passwd);
		if (flags != null) {
			xmlWriter.writeIndentedLine(tagNames[1], modified);
		}
		if (flags != null && getBase64Binary() != null) {
			xmlWriter.writeRawBytes(getBase64Binary().encodeXML(aPath + "", passwd));
		} else {
			xmlWriter.writeRawBytes(getURI().encodeXML(aPath + "", passwd));
		}
		xmlWriter.writeRawBytes(content.encode(aPath + "", passwd));
		xmlWriter.writeElement(tagNames[3]);
		byte[] bytes = xmlWriter.toByteArray();
		if (NodeHolder.getRootPath() == null) {
			PdfSettings.setFlags(new int[4]);
		}
		return bytes;
	}

	public static EncodedContent parse(Node node) throws XmlException {
		int[] flags = PdfSettings.getFlags();
		EncodedContent encodedContent = new EncodedContent();
		encodedContent.setNode(node);
		NodeList nodeList = node.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); ++i) {
			if (flags == null) {
				break;
			}
			String localName = nodeList.item(i).getLocalName();
			if (localName == null) {
				continue;
			}
			if (localName.equals(tagNames[0])) {
				URI uri = URI.decode(nodeList.item(i));
				encodedContent.setURI(uri);
			} else if (nodeList.item(i).getLocalName().equals(tagNames[4])) {
				Base64Binary base64Binary = Base64Binary.decode(nodeList.item(i));
				encodedContent.setBase64Binary(base64Binary);
			} else if (nodeList.item(i).getLocalName().equals(tagNames[3])) {
				encodedContent.setContent(ElementContent.parse(nodeList.item(i)));
			}
		}
		try {
			if (nodeList.getLength() == 0) {
				throw new XmlException(tagNames[2]);
			}
		}
		catch (XmlException xmlException) {
			throw wrapException(xmlException);
		}
		return encodedContent;
	}

	public ElementContent getContent() {
		return this.content;
	}

	public void setContent(ElementContent elementContent) {
		this.content = elementContent;
	}

	private static XmlException wrapException(XmlException xmlException) {
		return xmlException;
	}
}
