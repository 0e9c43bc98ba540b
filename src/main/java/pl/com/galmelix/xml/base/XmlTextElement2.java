package pl.com.galmelix.xml.base;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.DomSerializer;

/** Express string value after XML tag.
 *  <some_tag> Some value </some_tag>
 *
 */
public class XmlTextElement2 extends XmlTextElement{
	public static final String NAME;
	private static final String[] STRINGS;
	
	// Decodes the class's string table
	static {
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u000b';
		int position = -1;
		int key = 63;
		int[] mask = {98, 73, 104, 10, 10, 60, 37};
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			break;
		}
		STRINGS = decoded;
		NAME = STRINGS[0];
	}
	
	public byte[] encryptDefault(String name, String prefix) {		
		return super.encryptNamed(XmlNamespace.getPrefix() + STRINGS[0], name, prefix);
	}
	
	@Override
	public byte[] encryptNamed(String name, String namespace, String namespacePrefix){
		return super.encryptNamed(name + STRINGS[0], namespace, namespacePrefix);
	}
	
	public static XmlTextElement2 parseNode(Node n) throws XmlException {
				boolean notCanceled = BaseXmlElement.isNotCanceled();
			
				if (n.getLocalName().equals(STRINGS[2])) 
				{
					XmlTextElement2 tag = new XmlTextElement2();
					tag.setNode(n); 
					Node contentNode = n.getChildNodes().item(0);
				
					String value = "";
					if (!notCanceled)
						return tag;
					
					if (contentNode != null)
						value = DomSerializer.unwrap(contentNode.getNodeValue());
					
					tag.setValue(value);		
					
					return tag; 
				}
				else 
					throw new XmlException(STRINGS[1]);
		} //parseNode
	
	
}
