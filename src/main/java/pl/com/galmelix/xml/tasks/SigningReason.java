/*
 * Holds a signing reason as a plain string and converts it between XML and this object. decode
 * accepts only a node whose local name matches the class's tag string and throws XmlException for
 * any other node. The reason text comes from the node's first child, unwrapped by DomSerializer,
 * but only when the shared DataObject state is nonzero. Otherwise the value is set to the empty
 * string.
 */
package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.DomSerializer;
import pl.com.galmelix.xml.base.BaseXmlElement;

public class SigningReason extends BaseXmlElement {
        
	public byte[] encodeXML(String prefix, String namespace) {
		// Encodes through the inherited encryptNamed helper, with the first decoded string as the
		// element name.
		return encryptNamed(strings[0], prefix, namespace);
	}
        
        /**
                Creates empty {@link SigningReason}
         */
        public SigningReason(){
            
        }
        
        /**
         * Creates {@link SigningReason} with given reason
         * @param value 
         */
        public SigningReason(String value){
            this.value = value;
        }
        
	public static SigningReason decode(Node node) throws XmlException {
		int flowState = DataObject.getState();
		if(node.getLocalName().equals(strings[2])) {
			SigningReason reason = new SigningReason();
			reason.setNode(node);
			Node item = node.getChildNodes().item(0);
			// A node with no child, such as an empty element, also falls through to the empty
			// value rather than null.
			if(flowState != 0 && item != null) {
				reason.setValue(DomSerializer.unwrap(item.getNodeValue()));
				return reason;
			}
			reason.setValue("");
			return reason;
		} else {
			throw new XmlException(strings[1]);
		}
	}

	public static final String tagName;
	private static final String[] strings;
	
	// decodes the class's string constants
	static {
		String[] decoded = new String[3];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\r';
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
					case 0:
						mask = 94;
						break;
					case 1:
						mask = 11;
						break;
					case 2:
						mask = 7;
						break;
					case 3:
						mask = 100;
						break;
					case 4:
						mask = 119;
						break;
					case 5:
						mask = 19;
						break;
					default:
						mask = 43;
						break;
				}
				// The key is fixed at 43, so at indexes where k % 7 is 6 the mask is also 43, 43 ^
				// 43 is 0, and those characters stay unchanged.
				chars[k] = (char) (chars[k] ^ (43 ^ mask));
				k++;
			} while (k < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			// Only one block is processed here; once the data is consumed, the loop ends without a
			// second pass.
			break;
		}
		strings = decoded;
		tagName = strings[2];
	}
    
}
