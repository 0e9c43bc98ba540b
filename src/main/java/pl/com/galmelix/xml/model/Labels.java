package pl.com.galmelix.xml.model;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.XmlElement;
import pl.com.galmelix.xml.XmlParseException;
import pl.com.galmelix.xml.XmlWriter;

public class Labels extends XmlElement {
	
	private ArrayList<String> values = new ArrayList<String>();
	public ArrayList<String> getValues() {
		return values;
	}

	public void setValues(ArrayList<String> sns) {
		if (sns==null) return;
		this.values = sns;
	}

    private static final String[] strings ;
	  public static final String rootName;
	  static {
		// Decodes the string table: length-prefixed chunks, each XORed with a key and a seven-step mask
		String[] decoded = new String[6];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = '\u0003';
		int key = 42;
		boolean secondPart = false;
		int position = -1;
		while (true) {
			char[] arrayOfChar = data.substring(++position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask = index % 7 == 0 ? 85 : index % 7 == 1 ? 40 : index % 7 == 2 ? 57 : index % 7 == 3 ? 11 : index % 7 == 4 ? 84 : index % 7 == 5 ? 14 : 19;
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
			chunkLength = '\u001c';
			key = 2;
			position = -1;
		}
		strings = decoded;
		  rootName=strings[2];}
	public static Labels fromNode(Node node) throws Exception {
		XmlElement[] elements =  Binding.getElements();
		String nodeName = node.getLocalName();
		String s;
		if (nodeName.equals(strings[2])) {
			Labels sns = new Labels();
			ArrayList<String> als = new ArrayList<String>();
			NodeList snsNodes = node.getChildNodes();
			for (int i = 0; i < snsNodes.getLength(); ++i) {
				Node current = snsNodes.item(i);
				s = current.getLocalName();
				if (s != null && s.equals(strings[0])) {
					NodeList sn = current.getChildNodes();
					s = sn.item(0) == null ? "" : sn.item(0).getNodeValue();
					als.add(s);
				}
			}
			sns.setValues(als);
			return sns;
		}
		throw new XmlParseException(strings[3]);
	}


	public byte[] toBytes(String indent, String newLine) {
		XmlWriter sw = new XmlWriter(indent, newLine);
		XmlElement[] elements =  Binding.getElements();

		sw.writeIndentedLine(strings[4], this.modified);
		for (String value : values) {
			sw.writeIndentedLine(strings[5], this.modified);
			sw.write(value);
			sw.writeElement(strings[1]);
		}
		sw.writeElement(strings[2]);
		return sw.toByteArray();
	}

}
