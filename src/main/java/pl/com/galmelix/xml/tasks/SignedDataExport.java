/*
 * Decodes a DOM node into a SignedDataExport that holds either a URI or a Base64Binary child, and
 * encodes it back to XML. Both methods read the strings table that the static initializer fills,
 * and the tag name also comes from that table. decode records the source node. Only when the
 * shared DataObject state is nonzero does it scan the children, keeping whichever of the two
 * recognised elements comes first. A node with no children is rejected with an XmlException.
 */
package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.XmlException;

public class SignedDataExport extends DataObject {
    
    
    /**
     * Delegates to the inherited encoder, with the fifth decoded string as the element name.
     */
    public byte[] encodeXML(String prefix, String namespace) {
        return encodeXML(strings[4], prefix, namespace);
    }
        
    public static SignedDataExport decode(Node node) throws XmlException {
        int flowState = DataObject.getState();
        SignedDataExport dataObject = new SignedDataExport();
        dataObject.setNode(node);
       
        NodeList nlist = node.getChildNodes();
        // When the shared state is zero the scan is skipped, and the returned object carries only
        // its node.
        if (flowState != 0) {
            for (int i = 0; i < nlist.getLength(); i++) {
                String s = nlist.item(i).getLocalName();
                // Text, comment and other nodes without a local name are ignored.
                if (s == null) {
                    continue;
                }
                // the first URI or Base64Binary child ends the scan
                if (s.equals(strings[1])) {
                    URI uRI = URI.decode(nlist.item(i));
                    dataObject.setURI(uRI);
                    break;
                }
                if (nlist.item(i).getLocalName().equals(strings[2])) {
                    Base64Binary base64Binary = Base64Binary.decode(nlist.item(i));
                    dataObject.setBase64Binary(base64Binary);
                    break;
                }
            }
        }
        // This check runs after the scan, so a childless node fails whatever the state flag is. A
        // node whose children are all unrecognised still returns normally.
        if(nlist.getLength()==0){
            throw new XmlException(strings[0]);
        }
        return dataObject;
    }

	public static final String tagName;
	private static final String[] strings;
	
	// decodes the class's string constants
	static {
		String[] decoded = new String[5];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '-';
		int pos = -1;
		int key = 19;
		boolean lastBlock = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
					case 0:
						mask = 34;
						break;
					case 1:
						mask = 76;
						break;
					case 2:
						mask = 27;
						break;
					case 3:
						mask = 122;
						break;
					case 4:
						mask = 2;
						break;
					case 5:
						mask = 38;
						break;
					default:
						mask = 96;
						break;
				}
				// Each character is XORed with the key combined with a mask chosen by its index
				// modulo seven; for example, index 8 uses the case 1 mask.
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			decoded[count++] = new String(chars).intern();
			// The character after a chunk gives the next chunk's length. When the data runs out, a
			// second block with its own key is processed once, and then the loop stops.
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = '\u0010';
			pos = -1;
			key = 102;
			lastBlock = true;
		}
		strings = decoded;
		tagName = strings[3];
	}
}
