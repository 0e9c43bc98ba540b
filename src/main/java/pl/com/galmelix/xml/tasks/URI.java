/*
 * Holds the text of one XML element and offers it as a java.net.URI or as a path string. The
 * static initializer fills a private seven-entry string table once, when the class loads. Every
 * other member reads its element names, messages, patterns and separators from that table by
 * index. decode builds an instance from a DOM node, encodeXML passes table entry 4 to the
 * inherited encryptNamed, and toURI and toPathString interpret the stored value.
 */
package pl.com.galmelix.xml.tasks;

import java.io.File;
import java.net.URISyntaxException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.DomSerializer;
import pl.com.galmelix.xml.base.BaseXmlElement;

public class URI
	extends BaseXmlElement
{
//<editor-fold defaultstate="collapsed" desc=" == fields == ">
	public static final String elementName;
	//</editor-fold>
//<editor-fold defaultstate="collapsed" desc=" == static initializer == ">

	static
	{
		// decodes the string table: the first block uses base key 101, the second one 119

		String[] __strings__ = new String[7];

		int __stringIndex__= 0;
		String rawStrings = "";
		int length = rawStrings.length();

		int offset1 = -1; 
		int stringOffset = 3;
		int salt = 101;
		boolean secondBlock = false;

		// Each pass takes the next stringOffset chars after offset1 and transforms them into one
		// table entry. The char right after that run gives the length of the next entry. When the
		// first block runs out, the loop restarts on the second block; it ends after the second.
		while(true)
		{

			offset1++;
			char[] stringCharArray = rawStrings.substring(offset1, offset1 + stringOffset).toCharArray();

			int loopControl1 = 0;
			do
			{
				int counter;
				// The key cycles through seven values by position, so position 9 uses case 9 % 7 =
				// 2. Because it is combined with salt by XOR, applying the same XOR twice returns
				// the input char.
				switch(loopControl1 % 7)
				{
					case 0:
						counter = 80;
						break;
					case 1:
						counter = 60;
						break;
					case 2:
						counter = 53;
						break;
					case 3:
						counter = 64;
						break;
					case 4:
						counter = 119;
						break;
					case 5:
						counter = 51;
						break;
					default:
						counter = 86;
						break;
				}
				stringCharArray[loopControl1]  ^= salt ^ counter;
			}
			while(++loopControl1 < stringCharArray.length);

			__strings__[__stringIndex__++] = (new String(stringCharArray) ).intern() ;

			offset1 += stringOffset;

			if(offset1 < length)
			{
				// The char after a run is read as a number: the length of the next entry.
				stringOffset = rawStrings.charAt(offset1);
			}
			else if(secondBlock == false)
			{
				// Reset the cursor and switch the salt to 119 for the second block; the flag stops
				// a third pass.
				offset1 = -1;
				rawStrings = "";
				stringOffset = 3;
				length = rawStrings.length();
				salt = 119;
				secondBlock = true;
			}
			else
			{
				break;
			}

		}
		
		encodedStrings = __strings__;
		
	   elementName = URI.encodedStrings[4];
	   
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc=" == encodedStrings == ">
	private static final String[] encodedStrings;
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc=" == encodeXML method == ">
	public byte[] encodeXML(String prefix, String configDir)
	{
		return encryptNamed(encodedStrings[4], prefix, configDir); 
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc=" == decode method == ">
	
    public static URI decode(Node n) throws XmlException
    {
        // Only a node whose local name equals entry 0 is accepted; any other throws XmlException
        // with entry 3 as its message.
        if (n.getLocalName().equals(encodedStrings[0]) == false) 
            throw new XmlException(encodedStrings[3]);
        URI se = new URI();
        
        se.setNode(n);
        NodeList cn = n.getChildNodes();
        // Only the first child is read, so text split over several child nodes keeps only its
        // first piece. An element with no children gets "".
        Node yn = cn.item(0);
        if (yn != null) 
        {
            se.setValue(DomSerializer.unwrap(yn.getNodeValue()));
        } else {
            se.setValue("");
        }
        return se;
    }
	
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc=" == public methods == ">

    public java.net.URI toURI() 
    throws URISyntaxException 
    {
    	String val = getValue();
    	// A value matching the pattern in entry 1 is turned into a URI through File.toURI, which
    	// resolves relative paths against the working directory. Any other value is parsed as URI
    	// text and may throw URISyntaxException.
    	return val.matches(encodedStrings[1]) ? new File(val).toURI() : new java.net.URI(val);
    }
    
    public String toPathString() 
    throws URISyntaxException
    {
    	String path = "";
    	
        // toURI is called again for each part, so the value is parsed once per call.
        String scheme = toURI().getScheme();       
        if(scheme != null)
        {
        	// For schemes equal, ignoring case, to entry 6 or entry 2, the scheme, the separator
        	// in entry 5 and the authority are put before the path.
        	if ((scheme.equalsIgnoreCase(encodedStrings[6])) 
                || (toURI().getScheme().equalsIgnoreCase(encodedStrings[2]))) 
            {
        		path += toURI().getScheme() + encodedStrings[5] + toURI().getAuthority();
            }
        }
        path += toURI().getPath();
        return path.startsWith("") ? path.substring(1, path.length()) : path;
    }
	//</editor-fold>

}
