/*
 * Holds a title and a body taken from a DOM node and writes them back as bytes. parse sends child
 * elements matching strings[1] to Title.parse and those matching strings[0] to Body.parse.
 * serialize writes an opening line from strings[2], then the title and body bytes, then a closing
 * element from strings[3], which is also elementName.
 */
package pl.com.galmelix.xml.element;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;
import pl.com.galmelix.xml.base.Body;
import pl.com.galmelix.xml.base.Title;

public class ContentElement extends NodeHolder {
       
	public static final String elementName; 
    
    private Title title = null;
    
    private Body body = null;
    

	/**
	 * Tag names read by parse and serialize, indexed 0 to 3, and filled only by the static block
	 * below.
	 */
	private static final String[] strings;
    
    static {
		strings = new String[4];
		
		int se = 0;
		
		java.lang.String strVal = "";int num = "".length();
		int i = -1;
		int len = 16;
		int ctrl = 116;
		boolean last = false;
		// two packed blocks of length-prefixed chunks, each char XOR-masked by key and position
		while (true) {
			i = i + 1;
			char[] dc = strVal.substring(i, i+len).toCharArray();
			int n = 0;
			do { 
				// Each char is XORed with ctrl combined with one of seven constants picked by its
				// index modulo 7, so the mask repeats every seven chars.
				dc[n] = (char)( dc[n] ^ (ctrl ^ (n % 7 ==0 ? 0x2 : (n % 7 == 1 ? 0x2d : (n % 7 == 2 ? 0x54 : (n % 7 ==3 ? 0x36 : (n % 7 ==4 ? 0x7b : (n % 7 ==5 ? 0x5b : 0xf))))))));
			} while (++n < dc.length);
			strings[se++] = new String(dc).intern();
			i = i+len;
			if (i < num) {
				// The char after a chunk holds the next chunk's length, and i is stepped past that
				// char at the top of the next pass.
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
			ctrl = 21;
			last = true;
		}
		elementName = strings[3];
	}
    
    
    public Title getTitle() {
    	return this.title;
    }
    
    
    public void setTitle(Title title) {
    	this.title = title;
    }
    
    
    public Body getBody() {
    	return this.body;
    }
    
    
    public void setBody(Body body) {
    	this.body = body;
    }
    

    /**
     *  Writes this element with its title and body and returns the bytes
     */
    
    public byte[] serialize(String ind, String charset, String xmlns) {
        XmlWriter2 xw = new XmlWriter2(charset,xmlns);
        
        xw.writeIndentedLine(ind + strings[2], modified);
        
        // mandatory
        xw.writeRawBytes(this.title.serialize(charset+"", xmlns));
        xw.writeRawBytes(this.body.serialize(charset+"", xmlns));
        
        xw.writeElement(ind + strings[3]);
        
        return xw.toByteArray();
    }
    
    
    public static ContentElement parse(Node node, int position) throws XmlException  {
        NodeHolder[] nh = Base.getPool();
    	ContentElement vref = new ContentElement();
        vref.setNode(node);
        vref.setPosition(position);
        
        NodeList nl = node.getChildNodes();
        
        for (int i=0; i < nl.getLength() ; i++) {

        	String n = nl.item(i).getLocalName();
        	if ( n == null && nh != null )
        		continue;

            
            // Both names are checked for every child, so a later match replaces an earlier one,
            // and a missing child leaves its field null.
            if (nl.item(i).getLocalName().equals(strings[1]) ){
            	vref.setTitle( Title.parse(nl.item(i)) );
            	
            }
            if (nl.item(i).getLocalName().equals(strings[0]) ){
            	vref.setBody(Body.parse(nl.item(i)));
            
            }
        }
        return vref;
    }

}
