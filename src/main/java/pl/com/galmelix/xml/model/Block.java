package pl.com.galmelix.xml.model;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.XmlElement;
import pl.com.galmelix.xml.XmlParseException;
import pl.com.galmelix.xml.XmlWriter;

public class Block extends XmlElement {

	private boolean enabled = false;
	private Labels labels;
	private Definition notes;
	private Group extras;
	private Node node2;

	@Override
	public Node getNode() {
		return node2;
	}

	@Override
	public void setNode(Node node) {
		this.node2 = node;
	}

	private static final String[] strings ;
        public static final String rootName;
	public static final String sectionName;
	static {
		// Decodes the string table: length-prefixed chunks, each XORed with a key and a seven-step mask
		String[] decoded = new String[8];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = '\u000e';
		int key = 45;
		boolean secondPart = false;
		int position = -1;
		while (true) {
			char[] arrayOfChar = data.substring(++position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask = index % 7 == 0 ? 10 : index % 7 == 1 ? 35 : index % 7 == 2 ? 75 : index % 7 == 3 ? 14 : index % 7 == 4 ? 40 : index % 7 == 5 ? 109 : 77;
				arrayOfChar[index] = (char) (arrayOfChar[index] ^ (key ^ mask));
				index++;
			} while (index < arrayOfChar.length);
			decoded[count++] = new String(arrayOfChar).intern();
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			secondPart = true;
			data = "";
			dataLength = data.length();
			chunkLength = '\t';
			key = 59;
			position = -1;
		}
		strings = decoded;
		rootName=strings[5];
	sectionName=strings[4];}


	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public Labels getLabels() {
		return labels;
	}

	public void setLabels(Labels labels) {
		this.labels = labels;
	}

	public Definition getNotes() {
		return notes;
	}

	public void setNotes(Definition notes) {
		this.notes = notes;
	}

	public Group getExtras() {
		return extras;
	}

	public void setExtras(Group extras) {
		this.extras = extras;
	}

	public static Block fromNode(Node node) throws Exception {
		XmlElement[] elements =  Binding.getElements();
		String nodeName = node.getLocalName();
		if (nodeName.equals(strings[5]) ) {
			Block dam = new Block();
			dam.setNode(node);
			Node attNode = node.getAttributes().getNamedItem(strings[3]);
			if (attNode != null) {
				String s = attNode.getNodeValue();
				dam.setEnabled(new Boolean(s));
			}
			NodeList adNodes = node.getChildNodes();
			for (int i = 0; i < adNodes.getLength(); ++i) {
				Node current = adNodes.item(i);
				String name = current.getLocalName();
				if (name != null && name.equals(strings[2])) {
					Labels labels = Labels.fromNode(adNodes.item(i));
					dam.setLabels(labels);
					continue;
				}
				if (name != null && adNodes.item(i).getLocalName().equals(strings[1])) {
					Definition notes = Definition.parse(adNodes.item(i));
					dam.setNotes(notes);
					continue;
				}
				if (name != null && adNodes.item(i).getLocalName().equals(strings[0])) {
				dam.setExtras(Group.parse(adNodes.item(i)));
				continue;
				}
			}
			dam.setNode(node);
			return dam;
		}
		throw new XmlParseException(strings[7]);
	}


    public byte[] toBytes(String indent, String newLine) {

	XmlElement[] elements =  Binding.getElements();
        XmlWriter s = new XmlWriter(indent, newLine);
        s.writeIndentedLine(strings[6], this.modified);
		if (labels != null) {
			s.writeRawBytes(labels.toBytes(indent, newLine));
		}
		if (notes!= null) {
		}
		if (extras != null) {
			s.writeRawBytes(extras.serialize(indent, newLine));
			}
        	s.writeElement(strings[5]);
		return s.toByteArray();
	}

}
