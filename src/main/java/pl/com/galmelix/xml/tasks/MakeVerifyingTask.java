package pl.com.galmelix.xml.tasks;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlWriter2;

/**
 * Make verifying task with its properties, signature containers and attachments.
 */
public class MakeVerifyingTask extends NodeHolder {

	public static final String ELEMENT_NAME;

	private MakeVerifyingTaskProperties properties = null;

	private ArrayList signatureContainers /* of SignatureContainer */ = new ArrayList();

	private Attachments attachments = null;

	private AttachmentMap attachmentMap = null;

	private static final String[] strings;

	static {
		// the string table is stored in two encoded blocks
		String[] table = new String[7];
		int count = 0;
		count = unpackStrings("", '\u0012', 114, table, count);
		unpackStrings("", '\u0011', 125, table, count);
		strings = table;
		ELEMENT_NAME = strings[5];
	}

	/**
	 * Decodes one block of chunks into the string table. The first chunk has
	 * the given length, every next one is preceded by a char holding its length.
	 */
	private static int unpackStrings(String block, int firstLength, int key, String[] table, int count) {
		int[] mask = { 18, 61, 99, 69, 27, 71, 21 };
		int length = firstLength;
		int pos = 0;
		while (true) {
			char[] chars = block.substring(pos, pos + length).toCharArray();
			for (int k = 0; k < chars.length; k++) {
				chars[k] = (char) (chars[k] ^ (key ^ mask[k % 7]));
			}
			table[count++] = new String(chars).intern();
			pos += length;
			if (pos >= block.length()) {
				return count;
			}
			length = block.charAt(pos);
			pos++;
		}
	}

	/**
	 * Returns internal list of SignatureContainers.
	 */
	public ArrayList getSignatureContainerList() {
		return signatureContainers;
	}

	/**
	 * Returns internal MakeVerifyingTaskProperties.
	 */
	public MakeVerifyingTaskProperties getMakeVerifyingTaskProperties() {
		return properties;
	}

	/**
	 * Sets internal MakeVerifyingTaskProperties.
	 */
	public void setMakeVerifyingTaskProperties(MakeVerifyingTaskProperties val) {
		properties = val;
	}

	/**
	 * Returns an array with SignatureContainers.
	 */
	public SignatureContainer[] getSignatureContainers() {
		SignatureContainer[] cont = new SignatureContainer[signatureContainers.size()];
		return (SignatureContainer[]) signatureContainers.toArray(cont);
	}
	
	/**
	 * Returns internal representation of the Attachments element.
	 */
	public Attachments getAttachments() {
		return attachments;
	}
	
	/**
	 * Sets internal representation of the Attachments element.
	 */
	public void setAttachments(Attachments value) {
		attachments = value;
	}

	/**
	 * Returns internal AttachmentMap.
	 */
	public AttachmentMap getAttachmentMap() {
		return attachmentMap;
	}
	
	/**
	 * Sets AttachmentMap.
	 */
	public void setAttachmentMap(AttachmentMap value) {
		attachmentMap = value;
	}

	/**
	 * Encodes the DTO into a XML fragment.
	 */
	public byte[] encodeXML(String indentSpaces, String del) {
		XmlWriter2 xml = new XmlWriter2(indentSpaces, del);
		xml.writeIndentedLine(strings[2], modified);
		xml.writeRawBytes(properties.encodeXML(indentSpaces + "", del));

		SignatureContainer[] containers = getSignatureContainers();
		for (int i = 0; i < containers.length; i++) {
			xml.writeRawBytes(containers[i].encodeXML(indentSpaces + "", del));
		}

		if (attachmentMap != null) {
			xml.writeRawBytes(
				attachmentMap.encodeXML(
					indentSpaces + "", del
				)
			);
		}

		if (attachments != null) {
			xml.writeRawBytes(
				this.attachments.encodeXML(indentSpaces + "", del));
		}

		xml.writeElement(strings[5]);
		return xml.toByteArray();
	}

	/**
	 * Decodes XML fragment into the DTO.
	 */
	public static MakeVerifyingTask decode(Node hNode) throws XmlException {
		MakeVerifyingTask handler = new MakeVerifyingTask();
		handler.setNode(hNode);
		
		NodeList childNodes = hNode.getChildNodes();

		for (int i = 0; i < childNodes.getLength(); i++) {
			String childNodeName = childNodes.item(i).getLocalName();

			if (childNodeName == null) {
				continue;
			}

			if (childNodeName.equals(strings[3])) {
				MakeVerifyingTaskProperties dto = MakeVerifyingTaskProperties.decode(
					childNodes.item(i)
				);
				handler.setMakeVerifyingTaskProperties(dto);
			} else if (childNodeName.equals(strings[0])) {
				SignatureContainer dto = SignatureContainer.decode(
					childNodes.item(i)
				);
				handler.signatureContainers.add(dto);
			} else if (childNodeName.equals(strings[1])) {
				AttachmentMap dto = AttachmentMap.decode(
					childNodes.item(i)
				);
				handler.setAttachmentMap(dto);
			} else if (childNodeName.equals(strings[6])) {
				handler.setAttachments(
						Attachments.decode(childNodes.item(i)));
			}
		}

		if (childNodes.getLength() == 0) {
			throw new XmlException(strings[4]);
		}
		return handler;
	}
}
