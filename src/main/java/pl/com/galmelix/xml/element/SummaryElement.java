package pl.com.galmelix.xml.element;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;
import pl.com.galmelix.xml.xades.RevocationValues;

public class SummaryElement extends NodeHolder implements RevocationValues {
	private String name = null;
	
	public String getName() {
		return name;
	}
	private Options options = null;
	public void setName(String name) {
		this.name = name;
	}
	private AttributeListElement details = null;
	
	private final static String[] labels;
	public final static String elementName;
	static {
		String[] decoded = new String[6];
		int count = decode("", '\u0010', 75, decoded, 0);
		decode("", '\u0002', 124, decoded, count);
		labels = decoded;
		elementName = labels[0];
	}

	// Splits the packed text into length-prefixed parts and unmasks each part into target.
	private static int decode(String packed, char firstLength, int key, String[] target, int count) {
		final int[] mask = { 20, 102, 116, 92, 20, 79, 45 };
		int length = firstLength;
		int position = 0;
		while (true) {
			char[] chars = packed.substring(position, position + length).toCharArray();
			int index = 0;
			do {
				chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
				index++;
			} while (index < chars.length);
			target[count++] = new String(chars).intern();
			position += length;
			if (position >= packed.length()) {
				return count;
			}
			length = packed.charAt(position);
			position++;
		}
	}
	
	public AttributeListElement getDetails() {
		return details;
	}

	public void setDetails(AttributeListElement details) {
		this.details = details;
	}

	public Options getOptions() {
		return options;
	}

	public void setOptions(Options options) {
		this.options = options;
	}

	public byte[] serialize(String prefix, String encoding, String indent){
		NodeHolder [] pool = Base.getPool();
		XmlWriter2 writer = new XmlWriter2 (encoding, indent);
		writer.writeIndented(prefix + labels[5]);
		if (pool != null) {
			if ( name != null) {
				writer.writeAttribute(labels[1], name);
			}
			writer.writeEmpty( modified);
		}
		if (pool != null) {
			if ( options !=null) { writer.writeRawBytes( options.serialize ( prefix,  encoding +"" , indent)); }
		}
		if ( details != null) {
			writer.writeRawBytes( details.serialize ( prefix,  encoding +"" , indent));
		}
		writer.writeElement(prefix + labels[0]); 
		return writer.toByteArray();
	}

	public static SummaryElement parse(final Node node, final int offset) throws XmlException { 
		final SummaryElement item = new SummaryElement();
		item.setNode(node);
		item.setPosition (offset);  
		NodeHolder[] pool = Base.getPool();
		final NamedNodeMap attributes = node.getAttributes();
		
		Node sub = attributes.getNamedItem( labels[4] );
		if (pool != null) {
			if ( sub != null) {
				item.setName( attributes.getNamedItem(labels[1]).getNodeValue());
			}
			sub = node;
		}
		{	final NodeList children = sub.getChildNodes();
		    {    int i=0;
		        while(i<children.getLength()) {
		            String local = children.item(i).getLocalName();
		            if (pool == null || local != null) {
		                if (pool != null) {
		                    local = children.item(i).getLocalName();
		                }
		                boolean is = local.equals( labels[3] );
		                if (pool != null) {
		                    if (is) {
		                        item.setOptions( Options.parse( children.item(i), offset) );
		                    }
		                    is = children.item(i).getLocalName().equals( labels [2] );
		                }
		                if (is) {
		                    item.setDetails( AttributeListElement.parse( children.item(i), offset) );
		                }
		            }
		            i++;
		            if (pool == null) {
		                break;
		            }
		    }   }
		}
		return item;
	}
}
