package pl.com.galmelix.xml.layout;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;

public class Catalog extends NodeHolder {
	
	/**
	 * Strings used by this class, decoded when the class is loaded
	 */
	private static final String[] names;
	
	public static final String tagName; 
	
	static {
		String[] decoded = new String[5];
		int count = 0;
		String encoded = "";
		int length = "".length();
		int partLength = '\u0011';
		int salt = 33;
		boolean lastPart = false;
		int pos = -1;
		while (true) {
			pos++;
			decoded[count++] = decode(encoded.substring(pos, pos + partLength), salt);
			pos += partLength;
			if (pos < length) {
				partLength = encoded.charAt(pos);
			} else if (lastPart) {
				break;
			} else {
				// the table continues in a second encoded string
				lastPart = true;
				encoded = "";
				length = "".length();
				partLength = '\u0006';
				salt = 15;
				pos = -1;
			}
		}
		names = decoded;
		tagName = names[4];
	}
	
	protected Header header;
	protected Template template;
    
    public static Catalog parse(Node root, int position) throws XmlException {
    	if (! root.getLocalName().equals(names[3]))
    		throw new XmlException(names[1]);
    	Catalog r = new Catalog();
    	r.setNode(root);
    	r.setPosition(position);
        NodeList nl=root.getChildNodes();
        for (int i=0; i < nl.getLength(); i++) {
        	if (nl.item(i).getLocalName() == null) continue;
        	if (nl.item(i).getLocalName().equals(names[0]))
        		r.setHeader(Header.parse(nl.item(i), position));
            else if (nl.item(i).getLocalName().equals(names[2]))
        		r.setTemplate(Template.parse(nl.item(i), position));
        }
        return r;
    }

	public Header getHeader() {
		return header;
	}

	public void setHeader(Header header) {
		this.header = header;
	}

	public Template getTemplate() {
		return template;
	}

	public void setTemplate(Template template) {
		this.template = template;
	}

	private static String decode(String part, int salt) {
		char[] chars = part.toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 7) {
			case 0:
				key = 13;
				break;
			case 1:
				key = 35;
				break;
			case 2:
				key = 24;
				break;
			case 3:
				key = 49;
				break;
			case 4:
				key = 79;
				break;
			case 5:
				key = 80;
				break;
			default:
				key = 9;
				break;
			}
			chars[i] = (char) (chars[i] ^ (salt ^ key));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
	
}
