/*
 * Holds the text content of one XML element and converts it to and from DOM form. The static
 * initializer builds a three-entry private string table when the class loads. decode checks a
 * node's local name against entry 1 and copies its first child's text, while encodeXML passes
 * entry 2 to the inherited encryptNamed.
 */
package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.DomSerializer;
import pl.com.galmelix.xml.base.BaseXmlElement;

public class UserTime 
	extends BaseXmlElement
{
	
//<editor-fold defaultstate="collapsed" desc=" == fields == ">
	public static final String elementName;
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc=" == static initializer == ">
	static
	{
		// decodes the string table

		String[] __strings__ = new String[3];

				int stringIndex= 0;
				String rawStrings = "";
				int length = rawStrings.length();

				int offset = -1; 
				int stringOffset = 37;

				// Unlike URI, this uses one block with a fixed salt of 57. Each run's length is
				// read from the char that follows the previous run, and the first run is 37 chars.
				while(true)
				{

					offset++;
					char[] stringCharArray = rawStrings.substring(offset, offset + stringOffset).toCharArray();
					
					int loopControl = 0;
					do
					{
						int counter;
						// The key cycles with position modulo 7, for example position 8 uses case
						// 1, and is XORed with 57.
						switch(loopControl % 7)
						{
							case 0:
								counter = 40;
								break;
							case 1:
								counter = 70;
								break;
							case 2:
								counter = 23;
								break;
							case 3:
								counter = 123;
								break;
							case 4:
								counter = 56;
								break;
							case 5:
								counter = 104;
								break;
							default:
								counter = 34;
								break;
						}
						stringCharArray[loopControl]  ^= 57 ^ counter;
					}
					while(++loopControl < stringCharArray.length);
	
					__strings__[stringIndex++] = (new String(stringCharArray) ).intern() ;
					
					offset += stringOffset;
	
					if(offset >= length)
					{
						break;
					}
					// Reached only while chars remain; the next char is taken as the length of the
					// next entry.
					stringOffset = rawStrings.charAt(offset);
				}
		
		encodedStrings = __strings__ ;
			
		elementName = UserTime.encodedStrings[2];
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc=" == encodedStrings == ">
	private static final String[] encodedStrings;
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc=" == encodeXML method == ">
	public byte[] encodeXML(String prefix, String configDir)
	{
		return encryptNamed(encodedStrings[2], prefix, configDir); 
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc=" == decode method == ">
	
	public static UserTime decode(Node n) throws XmlException
	{
    	if(n.getLocalName().equals(encodedStrings[1]))
    	{
    		UserTime se = new UserTime();
    		se.setNode(n);
    		// Only the first child node supplies the value; with no child the value becomes "".
    		Node yn = n.getChildNodes().item(0);
    		if(yn != null)
    		{
    			se.setValue(DomSerializer.unwrap(yn.getNodeValue()));
    		}
    		else
    		{
    			se.setValue("");
    		}
    		return se;
    	}
    	else
    	{
    		// Name mismatch: the thrown exception carries entry 0 as its message.
    		XmlException tmp = new XmlException(encodedStrings[0]);
    		throw tmp;
    	}
	}
	
	//</editor-fold>

}
