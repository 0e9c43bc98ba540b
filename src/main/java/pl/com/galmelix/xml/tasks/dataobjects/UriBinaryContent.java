package pl.com.galmelix.xml.tasks.dataobjects;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.tasks.Base64Binary;
import pl.com.galmelix.xml.tasks.DataObject;
import pl.com.galmelix.xml.tasks.URI;

public class UriBinaryContent extends DataObject{
	private static final String[] strings;
	public static String encoding;
	
	// Decodes the packed string table; every part is XOR-ed with the key and a mask picked by character position.
	static {
		String string = "";
		int n = "".length();
		char count = '\u0005';
		int decNum;
		int i = -1;
		int key = 58;
		int index = 0;
		boolean lastPart = false;
		
		String [] str = new String[5];
		while (true) {
			String string2 = string.substring(++i, i+count);
			
			char [] decChars = string2.toCharArray();
			
			int j = 0;
			do {
				switch (j % 7) {
				case 0: {
					decNum = 0b01100100;
					
					break;
				}
				case 1: {
					decNum = 0b111;
					
					break;
				}
				case 2: {
					decNum = 0b11100;
					
					break;
				}
				case 3: {
					decNum = 0b1100100;
					
					break;
				}
				case 4: {
					decNum = 0b1111101;
					
					break;
				}
				case 5: {
					decNum = 0b1101111;
					
					break;
				}
				default: {
					decNum = 0b1110100;
				}
				}
				
				decChars[j] = (char) (decChars[j] ^ (key ^ decNum));
				j++;
			} while (j < decChars.length);
			
			String decStr = new String(decChars);
			str[index++] = decStr.intern();
			
			if ((i += count) < n) {
				count = string.charAt(i);
				
				continue;
			}
			
			if (lastPart) {
				break;
			}
			
			string = "";
			n = "".length();
			count = '\f';
			i = -1;
			key = 118;
			lastPart = true;
		}
		
		strings = str;
		encoding = strings[1];
	}
	
	public byte[] encodeContent(String prefix, String suffix) {
		return encodeXML(encoding, prefix, suffix);
	}

	public static UriBinaryContent fromNode(Node node) throws XmlException {
		UriBinaryContent content = new UriBinaryContent();
		
		int[] values = EntityBase.getMarker();
		
		content.setNode(node);
		
		NodeList childNodes = node.getChildNodes();
		
		for (int i = 0; i < childNodes.getLength(); i++) {
			// no child is read while a marker is set
			if (values != null) {
				break;
			}
			
			String localName = childNodes.item(i).getLocalName();
			
			if (localName == null && values == null) {
				continue;
			}
			
			localName = childNodes.item(i).getLocalName();
			
			// the first URI or binary element ends the scan
			if (localName.equals(strings[4])) {
				content.setURI(URI.decode(childNodes.item(i)));
				break;
			}
			else if (localName.equals(strings[3])) {
				content.setBase64Binary(Base64Binary.decode(childNodes.item(i)));
				break;
			}
		}
		
		if (childNodes.getLength() == 0) {
			throw new XmlException(strings[2]+encoding+strings[0]);
		}
		
		return content;
	}
}
