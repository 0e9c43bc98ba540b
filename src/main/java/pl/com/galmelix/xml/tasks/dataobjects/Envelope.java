package pl.com.galmelix.xml.tasks.dataobjects;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

public class Envelope extends EntityBase {
	private String name = null;
	private FileDataObject header = null;
	private UriBinaryContent content = null;
	private static final String[] strings;
	public static final String rootName;
	
	// Decodes the packed string table; every part is XOR-ed with the key and a mask picked by character position.
	static {
		String string = "";
		int n = "".length();
		char count = '1';
		int decNum;
		int i = -1;
		int key = 104;
		int index = 0;
		boolean lastPart = false;
		
		String [] str = new String[6];
		
		while (true) {
			String string2 = string.substring(++i, i+count);
			
			char [] decChars = string2.toCharArray();
			
			int j = 0;
			do {
				switch (j % 7) {
				case 0: {
					decNum = 0b1001001;
					
					break;
				}
				case 1: {
					decNum = 0b1011110;
					
					break;
				}
				case 2: {
					decNum = 0b1101010;
					
					break;
				}
				case 3: {
					decNum = 0b1110;
					
					break;
				}
				case 4: {
					decNum = 0b1111000;
					
					break;
				}
				case 5: {
					decNum = 0b1100001;
					
					break;
				}
				default: {
					decNum = 0b1111111;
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
			count = '\u0002';
			i = -1;
			key = 71;
			lastPart = true;
		}
		
		strings = str;
		rootName = strings[5];
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}	
	public FileDataObject getHeader() {
		return header;
	}
	public void setHeader(FileDataObject header) {
		this.header = header;
	}
	public UriBinaryContent getContent() {
		return content;
	}
	public void setContent(UriBinaryContent content) {
		this.content = content;
	}
	
	public byte[] encodeRequest(String prefix, String suffix) {
		XmlWriter2 writer = new XmlWriter2(prefix, suffix);
		
		writer.writeIndented(strings[1]);
		
		int[] values = getMarker();
		
		writer.writeAttribute(strings[4], name);
		writer.writeEmpty(modified);
		
		if (values == null) {
			if (header != null) {
				byte array[] = header.encode(prefix+"", suffix);
				writer.writeRawBytes(array);
			}
			
			writer.writeRawBytes(content.encodeContent(prefix+"", suffix));
		}
		
		if (entry != null) {
			byte array[] = entry.encodeToBytes(prefix+"", suffix);
			writer.writeRawBytes(array);
		}
		
		writer.writeElement(strings[5]);
		
		byte[] received = writer.toByteArray();
		
		if (values != null) {
			setRootPath("");
		}
		
		return received;
	}
	
	public static Envelope fromNode(Node envelopeNode) throws XmlException {
		Envelope envelope = new Envelope();
		
		int[] values = EntityBase.getMarker();
		
		envelope.setNode(envelopeNode);
		
		NamedNodeMap attributes = envelopeNode.getAttributes();
		
		Node nameAttribute = attributes.getNamedItem(strings[3]);
		Node parentNode = envelopeNode;
		
		// with a marker set the children are taken from the name attribute
		if (values != null) {
			parentNode = nameAttribute;
		}
		else if (nameAttribute != null) {
			envelope.setName(attributes.getNamedItem(strings[3]).getNodeValue());
		}

		NodeList childNodes = parentNode.getChildNodes();
		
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
			
			if (localName.equals(FileDataObject.tagName)) {
				envelope.setHeader(FileDataObject.parse(childNodes.item(i)));
			}
			else if (localName.equals(UriBinaryContent.encoding)) {
				envelope.setContent(UriBinaryContent.fromNode(childNodes.item(i)));
			}
			else if (localName.equals(strings[2])) {
				envelope.setEntry(SignatureResultType.decode(childNodes.item(i)));
			}
		}
		
		if (childNodes.getLength() == 0) {
			throw new XmlException(strings[0]);
		}
		
		return envelope;
	}
}
