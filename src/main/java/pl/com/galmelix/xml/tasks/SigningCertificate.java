package pl.com.galmelix.xml.tasks;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.XmlException;

public class SigningCertificate extends AbstractCertificateType {
        
    public byte[] encodeXML(String prefix, String namespace) {
        return encodeXML(strings[0], prefix, namespace);
    }
   
    
    public static SigningCertificate decode(Node node) throws XmlException {
        int flowMode = DataObject.getFlag();
        SigningCertificate dataObject = new SigningCertificate();
        dataObject.setNode(node);
        
        NamedNodeMap node2 = node.getAttributes();
        
        Node namedItem = node2.getNamedItem(strings[9]);
        Node parent;
        if (flowMode != 0) {
            parent = namedItem;
        } else {
            if (namedItem != null) {
                dataObject.setCertificateType(node2.getNamedItem(strings[1]).getNodeValue());
            }
            parent = node;
        }
        NodeList childNodes = parent.getChildNodes();
        if (flowMode == 0) {
            for (int i = 0; i < childNodes.getLength(); i++) {
                String localName = childNodes.item(i).getLocalName();
                if (localName == null) {
                    continue;
                }
                if (localName.equals(strings[6])) {
                    Subject subject = Subject.decode(childNodes.item(i));
                    dataObject.setSubject(subject);
                } else if (childNodes.item(i).getLocalName().equals(strings[2])) {
                    Issuer issuer = Issuer.decode(childNodes.item(i));
                    dataObject.setIssuer(issuer);
                } else if (childNodes.item(i).getLocalName().equals(strings[5])) {
                    Serial serial = Serial.decode(childNodes.item(i));
                    dataObject.setSerial(serial);
                } else if (childNodes.item(i).getLocalName().equals(strings[3])) {
                    ValidFrom validFrom = ValidFrom.decode(childNodes.item(i));
                    dataObject.setValidFrom(validFrom);
                } else if (childNodes.item(i).getLocalName().equals(strings[8])) {
                    ValidTo validTo = ValidTo.decode(childNodes.item(i));
                    dataObject.setValidTo(validTo);
                } else if (childNodes.item(i).getLocalName().equals(strings[4])) {
                    Base64Binary base64binary = Base64Binary.decode(childNodes.item(i));
                    dataObject.setBase64Binary(base64binary);
                }
            }
        }
        if(childNodes.getLength() == 0){
            throw new XmlException(strings[10]);
        }
        return dataObject;
    }

	public static final String tagName;
	private static final String[] strings;
	
	// decodes the class's string constants
	static {
		String[] decoded = new String[11];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0012';
		int pos = -1;
		int key = 49;
		boolean lastBlock = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
					case 0:
						mask = 120;
						break;
					case 1:
						mask = 55;
						break;
					case 2:
						mask = 30;
						break;
					case 3:
						mask = 39;
						break;
					case 4:
						mask = 60;
						break;
					case 5:
						mask = 100;
						break;
					default:
						mask = 91;
						break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = '\u000f';
			pos = -1;
			key = 45;
			lastBlock = true;
		}
		strings = decoded;
		tagName = strings[7];
	}
    
}
