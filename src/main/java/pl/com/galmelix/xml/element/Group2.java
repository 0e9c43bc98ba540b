/*
 * Group2 holds an optional header and body read from a DOM element and written back out as bytes.
 * parse walks the element's children and picks header or body by matching each local name against
 * the decoded labels. serialize writes an opening line, then the header's and body's own bytes,
 * then the closing element. Whether Base.getPool() returns null changes both paths: without a
 * pool, the header is never written and parse looks only at the first child.
 */
package pl.com.galmelix.xml.element;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

public class Group2 extends NodeHolder {
	protected GroupElement header = null;
	protected Body body = null;
	private final static String[] labels;
	public final static String elementName;
	static {
		String[] decoded = new String[4];
		// The count from the first call becomes the start index of the second, so both calls fill
		// the one four-slot array in order.
		int count = decode("", '\t', 125, decoded, 0);
		decode("", '\f', 119, decoded, count);
		labels = decoded;
		elementName = labels[3];
	}

	// Splits the packed text into length-prefixed parts and unmasks each part into target.
	private static int decode(String packed, char firstLength, int key, String[] target, int count) {
		final int[] mask = { 74, 50, 26, 48, 34, 102, 42 };
		int length = firstLength;
		int position = 0;
		while (true) {
			char[] chars = packed.substring(position, position + length).toCharArray();
			int index = 0;
			do {
				// Each char is XORed with the key and a mask entry that cycles every seven chars,
				// so index 8 uses mask[1].
				chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
				index++;
			} while (index < chars.length);
			target[count++] = new String(chars).intern();
			position += length;
			if (position >= packed.length()) {
				return count;
			}
			// After the first part, each part is preceded by one char that gives its length.
			length = packed.charAt(position);
			position++;
		}
	}
	public Body getBody() {
		return body;
	}
	public void setBody(Body body) {
		this.body = body;
	}
	public GroupElement getHeader() {
		return header;
	}
	public void setHeader(GroupElement header) {
		this.header = header;
	}
	public byte[] serialize(String prefix, String encoding, String indent){
		final NodeHolder [] pool = Base.getPool();
		final XmlWriter2 writer = new XmlWriter2 (encoding, indent);
		// The opening line uses labels[2] and the inherited modified flag; the closing element at
		// the end uses labels[3], which is elementName.
		writer.writeIndentedLine (prefix + labels[2], modified);
		if (pool != null) {
			if ( header != null) {
				writer.writeRawBytes( ( header.serialize ( prefix, encoding + "" , indent)));
			}
		}
		if (body != null) {
			writer.writeRawBytes( body.serialize ( prefix,  encoding +"" , indent));
		}
		writer.writeElement(prefix + labels[3]); 
		return writer.toByteArray();
	}
	public static Group2 parse(final Node node, final int metal) throws XmlException { 
		final Group2 gr2   = new Group2();
		 gr2.setNode(node);
		 final NodeHolder [] pool = Base.getPool( );
		 gr2.setPosition(metal);
		final NodeList children =  node.getChildNodes();
	    {    int i=0;
	        while( i<children. getLength()) {
	        	String localName = children.item( i).getLocalName();
	        	if (pool == null || localName != null) {
	        		if (pool != null) {
	        			localName = children.item( i).getLocalName();
	        		}
	        		// Without a pool, a child matching labels[0] is parsed as the body. With a
	        		// pool, it becomes the header, and a child matching labels[1] becomes the
	        		// body.
	        		boolean matches = localName.equals(labels[0]);
	        		if (pool != null) {
	        			if (matches) {
	        				gr2.setHeader( GroupElement.parse ( children.item(i), metal));
	        			}
	        			matches = children.item(i).getLocalName().equals( labels[1]);
	        		}
	        		if (matches) {
	        			gr2.setBody( Body.parse( children.item(i), metal));
	        		}
	        	}
	        	i ++;
	        	// Without a pool, the loop stops after the first child.
	        	if ( pool == null) {
	        		break;
	        	}
	    }   }
		return gr2;
	}
}
