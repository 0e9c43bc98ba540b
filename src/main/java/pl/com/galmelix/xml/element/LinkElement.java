/*
 * Holds an optional URI attribute and an optional ItemList child read from a DOM node and writes
 * them back as bytes. parse reads the URI from the attribute named strings[2] and sends child
 * elements matching strings[3] to ItemList.parse. serialize opens a tag from strings[0], writes
 * the URI under the attribute name strings[1], appends the child bytes and closes with strings[4],
 * which is also elementName.
 */
package pl.com.galmelix.xml.element;

import java.net.URI;
import java.net.URISyntaxException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

public class LinkElement extends NodeHolder {

	public static final String elementName;

	private URI uri = null;
    private ItemList child = null;
 
    /**
     * Five tag and attribute names, filled once by the static block, whose XOR key ctrl and first
     * chunk length differ for each block.
     */
    private static final String[] strings;
    
    static {
		strings = new String[5];
		
		int se = 0;
		
		java.lang.String strVal = "";int num = "".length();
		int i = -1;
		int len = 12;
		int ctrl = 118;
		boolean last = false;
		// two packed blocks of length-prefixed chunks, each char XOR-masked by key and position
		while (true) {
			i = i + 1;
			char[] dc = strVal.substring(i, i+len).toCharArray();
			int n = 0;
			do { 
				dc[n] = (char)( dc[n] ^ (ctrl ^ (n % 7 ==0 ? 0x2a : (n % 7 == 1 ? 0x43 : (n % 7 == 2 ? 0x7d : (n % 7 ==3 ? 0x24 : (n % 7 ==4 ? 0x38 : (n % 7 ==5 ? 0x6b : 0x19))))))));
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
			len = 10;
			i = -1;
			ctrl = 67;
			last = true;
		}
		elementName = strings[4];
	}
    
    public ItemList getChild() {
        return child;
    }
    
    public void setChild(ItemList child) {
        this.child = child;
    }
    
    public URI getUri() {
		return uri;
	}

	public void setUri(URI uri) {
		this.uri = uri;
	}

    
	public byte[] serialize(String ind, String charset, String xmlns) {
        XmlWriter2 xw = new XmlWriter2(charset, xmlns);
        NodeHolder[] nh = Base.getPool();
              
        xw.writeIndented(ind + strings[0] );
                
        
        if ( nh != null ){
        	if ( this.uri != null ){
        		// toASCIIString percent-encodes any non-ASCII chars, so a path containing é is
        		// written as %C3%A9.
        		xw.writeAttribute(strings[1], this.uri.toASCIIString());
        	}
        	// The attribute and the writeEmpty call are both skipped when Base.getPool() returns
        	// null, and the uri is then not written.
        	xw.writeEmpty(this.modified);
        }

        if ( this.child != null)
        	xw.writeRawBytes( this.child.serialize(ind, charset+"", xmlns) );
        
        xw.writeElement(ind + strings[4]);
        
        return xw.toByteArray();
    }
        
    /*
     * Parsing methods 
     */
    public static LinkElement parse(Node node, int position) throws XmlException {
        NodeHolder[] nh = Base.getPool();
    	LinkElement vref = null;
    	
        try {
        	
			vref = new LinkElement();
			
	        vref.setNode(node);
	        vref.setPosition(position);
	        
	        NamedNodeMap nnm = node.getAttributes();
	        
	        Node attr = nnm.getNamedItem(strings[2]);
	        
	        // An absent attribute leaves uri null rather than failing, while a malformed value
	        // raises URISyntaxException, which is caught below.
	        if ( nh != null && attr != null){
	        	vref.setUri(new URI(nnm.getNamedItem(strings[2]).getNodeValue()));
	        }
	             
	
	        NodeList nl = node.getChildNodes();
	        
	        for (int i=0; i < nl.getLength() ; i++) {
	        	String n = nl.item(i).getLocalName();
	        	if ( n == null && nh != null )
	        		continue;
	            	
	            if ((n = nl.item(i).getLocalName()).equals(strings[3]) ) {
	                vref.setChild(ItemList.parse(nl.item(i), position) );
	            }
	        }
	         
		} catch (URISyntaxException e) {
			// The caller gets only an XmlException, which carries the URI error as its cause and
			// message.
			throw new XmlException(e.getMessage(), e);
		}
        
        return vref;
    }
    
}
