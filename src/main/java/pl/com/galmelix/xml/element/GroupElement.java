/*
 * Holds an optional summary and an optional media list read from a DOM node and writes them back
 * as bytes. parse hands child elements matching strings[2] to HeaderElement.parse and those
 * matching strings[1] to MediaList.parse, passing its own position on to both. serialize writes an
 * opening line from strings[3], then whichever children are set, each with the same indent, then a
 * closing element from strings[0], which is also elementName.
 */
package pl.com.galmelix.xml.element;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

public class GroupElement extends NodeHolder {

	public static final String elementName; 
        protected HeaderElement summary = null;
    
	protected MediaList media = null;

	/**
	 * Tag names indexed 0 to 3, built once below from two blocks. The first chunk's length is set
	 * before the loop, and each later length is read from the char that follows the previous
	 * chunk.
	 */
	private static final String[] strings;
	
	static {
		strings = new String[4];
		
		int se = 0;
		
		java.lang.String strVal = "";int num = "".length();
		int i = -1;
		int len = 9;
		int ctrl = 126;
		boolean last = false;
		// two packed blocks of length-prefixed chunks, each char XOR-masked by key and position
		while (true) {
			i = i + 1;
			char[] dc = strVal.substring(i, i+len).toCharArray();
			int n = 0;
			do { 
				dc[n] = (char)( dc[n] ^ (ctrl ^ (n % 7 ==0 ? 0x57 : (n % 7 == 1 ? 0x3e : (n % 7 == 2 ? 0x5 : (n % 7 ==3 ? 0x6e : (n % 7 ==4 ? 0x5a : (n % 7 ==5 ? 0x1f : 0xb))))))));
			} while (++n < dc.length);
			strings[se++] = new String(dc).intern();
			i = i+len;
			if (i < num) {
				len = strVal.charAt(i);
				continue;
			}
			if (last) {
				break;
			}
			strVal = "";
			num = "".length();
			len = 12;
			i = -1;
			// The second block uses a new key and a new starting length, and last ends the loop
			// once that block is used up.
			ctrl = 87;
			last = true;
		}
		elementName = strings[0];
	}
        
    
	public MediaList getMedia() {
		return this.media;
	}
    
    
	public void setMedia(MediaList media) {
		this.media = media;
	}

	public HeaderElement getSummary() {
		return this.summary;
	}
    
    
	public void setSummary(HeaderElement header) {
		this.summary = header;
	}

    /**
     *  Writes this element with its summary and media and returns the bytes
     */
	public byte[] serialize(String ind, String charset, String xmlns) {
        XmlWriter2 xw = new XmlWriter2(charset, xmlns);
        
        xw.writeIndentedLine(ind + strings[3], modified);
        
        // Unlike in ContentElement, either child may be null here and is then simply left out of
        // the output.
        if (this.summary != null)
            xw.writeRawBytes(this.summary.serialize(ind, charset + "", xmlns));
        if (this.media != null)
            xw.writeRawBytes(this.media.serialize(ind, charset + "", xmlns));
        
        xw.writeElement(ind + strings[0]);
        
        return xw.toByteArray();
    }
    
    
	public static GroupElement parse(Node node, int position) throws XmlException {
		GroupElement vref = new GroupElement();
        NodeHolder[] nh = Base.getPool();
		vref.setNode(node);
        vref.setPosition(position);
        
        NodeList nl = node.getChildNodes();
          
        for (int i=0; i < nl.getLength() ; i++) {
        	
        	String n = nl.item(i).getLocalName();
        	if ( n == null && nh != null )
        			continue;

            
            if (nl.item(i).getLocalName().equals(strings[2]) ){
            	vref.setSummary(HeaderElement.parse(nl.item(i), position));
            	           
            }
            if (nl.item(i).getLocalName().equals(strings[1]) ){
            	vref.setMedia(MediaList.parse(nl.item(i), position));
            }
        }
      
        return vref;
    }
    
}
