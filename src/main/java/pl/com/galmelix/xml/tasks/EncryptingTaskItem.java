/*
 * Models an XML task item that pairs data to encrypt with its encrypted form, plus an optional id,
 * result and description. decode builds an instance from a DOM element, taking the id from an
 * attribute and the two payloads from child elements matched by local name. encodeXML goes the
 * other way, writing the id attribute, both payloads and any result or description as raw bytes
 * produced by each child's own encoder. All element and attribute names come from a string table
 * filled once in the static initializer.
 */
package pl.com.galmelix.xml.tasks;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

public class EncryptingTaskItem extends NodeHolder {

	// decodes the string table: two encoded blocks, each split into chunks
	// whose length is stored in the character preceding the chunk
	static {
		String[] t = new String[7];
		int i = 0;
		String s = "";
		int length = s.length();
		int chunkLength = 13;
		int j = -1;
		int c = 51;
		boolean secondPart = false;

		// j starts at -1 and is pre-incremented, so each chunk begins one character after its
		// length character; after a chunk, j lands on the next length character.
		while (true) {
			j++;
			char[] charArray = s.substring(j, j + chunkLength).toCharArray();
			int l = 0;

			do {
				// Each character is XORed with c and with a seven-entry key chosen by position
				// modulo 7.
				charArray[l] = (char) (charArray[l] ^ c ^ new int[] { 87, 32, 107, 5, 61, 108, 71 }[l
						% 7]);
				++l;
			} while (l < charArray.length);

			t[i++] = new String(charArray).intern();

			j += chunkLength;
			if (j < length) {
				chunkLength = s.charAt(j);
			} else if (!secondPart) {
				s = "";
				length = s.length();
				chunkLength = 2;
				j = -1;
				c = 120;
				secondPart = true;
			} else {
				break;
			}
		}

		constants = t;
		// tagName exposes entry 6, the same name encodeXML closes the element with.
		tagName = EncryptingTaskItem.constants[6];
	}

	private Result result;

	public Result getResult() {
		return this.result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	private Description description = null;

	public Description getDescription() {
		return description;
	}

	public void setDescription(Description description) {
		this.description = description;
	}

	private DataToEncrypt dataToEncrypt = null;
	private EncryptedData encryptedData = null;
	private String id = null;
	private static final String[] constants;
	public static final String tagName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public DataToEncrypt getDataToEncrypt() {
		return dataToEncrypt;
	}

	public EncryptedData getEncryptedData() {
		return encryptedData;
	}

	public void setDataToEncrypt(DataToEncrypt dataToEncrypt) {
		this.dataToEncrypt = dataToEncrypt;
	}

	public void setEncryptedData(EncryptedData encryptedData) {
		this.encryptedData = encryptedData;
	}

	/**
	 * Result and description are not read here, so they stay null on a decoded item.
	 */
	public static EncryptingTaskItem decode(Node node) throws XmlException {
		EncryptingTaskItem encryptingTaskItem = new EncryptingTaskItem();

		encryptingTaskItem.setNode(node);

		NamedNodeMap attributes = node.getAttributes();
		Node namedItem = attributes.getNamedItem(constants[5]);

		// The id is optional: without the attribute it stays null.
		if (namedItem != null) {
			encryptingTaskItem.setId(attributes.getNamedItem(constants[5]).getNodeValue());
		}

		NodeList childNodes = node.getChildNodes();
		int i = 0;

		// If several children share a matching name, the last one wins, because each setter
		// overwrites the earlier value.
		while (i < childNodes.getLength()) {
			String localName = childNodes.item(i).getLocalName();

			// nodes without a local name (e.g. text) are skipped
			if (localName != null) {
				localName = childNodes.item(i).getLocalName();
				boolean matches = localName.equals(constants[0]);

				if (matches) {
					DataToEncrypt dataToEncrypt = DataToEncrypt.decode(childNodes.item(i));

					encryptingTaskItem.setDataToEncrypt(dataToEncrypt);
				} else {
					localName = childNodes.item(i).getLocalName();
					matches = localName.equals(constants[2]);

					if (matches) {
						EncryptedData encryptedData = EncryptedData.decode(childNodes.item(i));

						encryptingTaskItem.setEncryptedData(encryptedData);
					}
				}
			}

			i++;
		}

		// This runs after the loop and counts every child node, text included, so an element
		// holding only whitespace passes while one with no children at all is rejected.
		if (childNodes.getLength() == 0) {
			throw new XmlException(constants[3]);
		}

		return encryptingTaskItem;
	}

	/**
	 * dataToEncrypt and encryptedData are dereferenced without a null check, so both must be set
	 * before calling; result and description are written only when present.
	 */
	public byte[] encodeXML(String prefix, String namespaceURL) {
		XmlWriter2 writer = new XmlWriter2(prefix, namespaceURL);
		writer.writeIndented(constants[4]);
		writer.writeAttribute(constants[1], id);
		writer.writeEmpty(modified);
		writer.writeRawBytes(dataToEncrypt.encodeXML(prefix + "", namespaceURL));
		writer.writeRawBytes(encryptedData.encodeXML(prefix + "", namespaceURL));

		Result result = getResult();
		if (result != null) {
			writer.writeRawBytes(result.encodeXML(prefix + "", namespaceURL));
		}

		if (description != null) {
			writer.writeRawBytes(description.encodeXML(prefix + "", namespaceURL));
		}

		// Children are emitted in fixed order (data, encrypted data, result, description) before
		// the element is closed.
		writer.writeElement(constants[6]);
		return writer.toByteArray();
	}

}
