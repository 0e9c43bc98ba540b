package pl.com.galmelix.xml.tasks;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.base.BaseXmlElement;
import pl.com.galmelix.xml.XmlWriter2;
import pl.com.galmelix.xml.DomSerializer;

public class OCSPSingleExtension extends BaseXmlElement {

	public static final String oidAttributeName;

	protected String oidNameValue;

	public static final String wrapperTag;

	private static final String[] strings;
	static {
		// the strings are stored XOR-encoded in length-prefixed chunks, split over two blocks with different keys
		String[] strs = new String[5];
		int strsCount = 0;
		String str = "";
		int len = str.length();
		int c = '0';
		int key = 99;
		boolean secondBlock = false;
		int i = -1;
		while (true) {
			i++;
			char[] chars = str.substring(i, i + c).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
					case 0: mask = 0x2f; break;
					case 1: mask = 0x2b; break;
					case 2: mask = 0x29; break;
					case 3: mask = 0x02; break;
					case 4: mask = 0x50; break;
					case 5: mask = 0x72; break;
					default: mask = 0x68;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			strs[strsCount++] = new String(chars).intern();
			if ((i += c) < len) {
				c = str.charAt(i);
			} else if (!secondBlock) {
				str = "";
				len = str.length();
				c = '\u0007';
				key = 85;
				secondBlock = true;
				i = -1;
			} else {
				break;
			}
		}
		strings = strs;
		oidAttributeName = strings[2];
		wrapperTag = strings[4];
	}

	public OCSPSingleExtension() {
		super();
	}
	
	public OCSPSingleExtension(String extensionValue, String oidNameValue) {
		this.value = extensionValue;
		this.oidNameValue = oidNameValue;
	}
	
	public static OCSPSingleExtension decode(Node node) throws XmlException {
		int state = DataObject.getState();
		if (node.getLocalName().equals(strings[1])) {
			OCSPSingleExtension xa = new OCSPSingleExtension();
			xa.setNode(node);
			NamedNodeMap map = node.getAttributes();
			Node item = map.getNamedItem(strings[2]);
			Node parent = item;
			if (state != 0) {
				if (item != null) {
					xa.setOidNameValue(item.getNodeValue());
				}
				parent = node;
			}
			
			Node contentNode = parent.getChildNodes().item(0);
			if (state != 0 && contentNode != null) {
				xa.setValue(DomSerializer.unwrap(contentNode.getNodeValue()));
			}
			else {
				xa.setValue("");
			}
			return xa;
		}
		else {
			throw new XmlException(strings[0]);
		}
	}

	public byte[] encodeXML(String xmlVersion, String xmlEncoding) {
		XmlWriter2 writer = new XmlWriter2(xmlVersion, xmlEncoding);
		int state = DataObject.getState();
		String wa_tag = strings[4];
		writer.writeIndented(wa_tag);
		String content = oidNameValue;
		if (state != 0) {
			if (oidNameValue != null) {
				writer.writeAttribute(strings[2], oidNameValue);
			}
			writer.writeEmpty(modified);
			content = value;
		}
		if (content != null) {
			writer.writeEscaped(value);
		}
		writer.writeElement(wa_tag);
		return writer.toByteArray();
	}
	
	public String getOidNameValue() {
		return oidNameValue;
	}
	
	public void setOidNameValue(String oidNameValue) {
		this.oidNameValue = oidNameValue;
	}
}
