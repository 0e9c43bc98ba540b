package pl.com.galmelix.xml.tasks;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.util.StringUtil;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlWriter2;

/**
 * List of make signing and make verifying tasks.
 */
public class MakeTaskList extends NodeHolder {

	public static final String ELEMENT_NAME;

	private ArrayList signingTasks = new ArrayList();

	private ArrayList verifyingTasks = new ArrayList();

	private static final String[] strings;

	static {
		// the string table is stored in two encoded blocks
		String[] table = new String[8];
		int count = 0;
		count = unpackStrings("", '0', 53, table, count);
		unpackStrings("", ')', 12, table, count);
		strings = table;
		ELEMENT_NAME = strings[5];
	}

	/**
	 * Decodes one block of chunks into the string table. The first chunk has
	 * the given length, every next one is preceded by a char holding its length.
	 */
	private static int unpackStrings(String block, int firstLength, int key, String[] table, int count) {
		int[] mask = { 40, 20, 96, 79, 90, 126, 1 };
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
	 * Returns internal list of make signing tasks.
	 */
	public ArrayList getMakeSigningTaskList() {
		return signingTasks;
	}
	
	/**
	 * Returns internal list of make verifying tasks.
	 */
	public ArrayList getMakeVerifyingTaskList() {
		return verifyingTasks;
	}

	/**
	 * Returns array of make signing tasks.
	 */
	public MakeSigningTask[] getMakeSigningTasks() {
		MakeSigningTask[] tasks = new MakeSigningTask[signingTasks.size()];
		return (MakeSigningTask[]) signingTasks.toArray(tasks);
	}

	/**
	 * Returns array of make verifying tasks.
	 */
	public MakeVerifyingTask[] getMakeVerifyingTasks() {
		MakeVerifyingTask[] tasks = new MakeVerifyingTask[verifyingTasks.size()];
		return (MakeVerifyingTask[]) verifyingTasks.toArray(tasks);
	}

	/**
	 * Encodes the DTO into a XML fragment.
	 */
	public byte[] encodeXML(String indentSpaces, String del) {
		XmlWriter2 xml = new XmlWriter2(indentSpaces, del);
		xml.writeText(
			StringUtil.replace(strings[0], strings[4], del),
			true
		);
		xml.writeIndentedLine(strings[1], modified);

		MakeSigningTask[] signingTasks = getMakeSigningTasks();
		for (int i = 0; i < signingTasks.length; i++) {
			xml.writeRawBytes(signingTasks[i].encodeXML(indentSpaces + "", del));
		}

		MakeVerifyingTask[] verifyingTasks = getMakeVerifyingTasks();
		for (int i = 0; i < verifyingTasks.length; i++) {
			xml.writeRawBytes(verifyingTasks[i].encodeXML(indentSpaces + "", del));
		}

		xml.writeElement(strings[5]);
		return xml.toByteArray();
	}

	/**
	 * Decodes XML fragment into the DTO.
	 */
	public static MakeTaskList decode(Node hNode) throws XmlException {
		MakeTaskList handler = new MakeTaskList();
		handler.setNode(hNode);

		NodeList childNodes = hNode.getChildNodes();

		for (int i = 0; i < childNodes.getLength(); i++) {
			String childNodeName = childNodes.item(i).getLocalName();
			if (childNodeName == null) {
				continue;
			}

			if (childNodeName.equals(strings[3])) {
				MakeSigningTask dto = MakeSigningTask.decode(
					childNodes.item(i)
				);
				handler.signingTasks.add(dto);
			} else if (childNodeName.equals(strings[2])) {
				MakeVerifyingTask dto = MakeVerifyingTask.decode(
					childNodes.item(i)
				);
				handler.verifyingTasks.add(dto);
			}
		}

		if (childNodes.getLength() == 0) {
			throw new XmlException(strings[6]);
		}
		if (handler.getMakeVerifyingTasks().length != 0) {
			return handler;
		}
		if (handler.getMakeSigningTasks().length != 0) {
			return handler;
		}
		throw new XmlException(strings[7]);
	}
}
