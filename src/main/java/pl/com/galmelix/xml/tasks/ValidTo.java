/*
 * Holds the text of one XML element, built either directly from a string or from a DOM node. The
 * static initializer fills a three-entry private string table when the class loads. elementName
 * and encodeXML both use entry 0, while decode compares the node's local name with entry 1. Failed
 * checks report entry 2.
 */
package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.DomSerializer;
import pl.com.galmelix.xml.base.BaseXmlElement;

public class ValidTo 
	extends BaseXmlElement
{
	
//<editor-fold defaultstate="collapsed" desc=" ===== fields ===== ">
	public static final String elementName;
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc=" ===== static initializer ===== ">
	static
	{
		// decodes the string table

		String[] __strings__ = new String[3];

				int stringIndex= 0;
				String rawStrings = "";
				int length = rawStrings.length();

				int offset = -1; 
				int stringOffset = 7;

				// One block with a fixed salt of 49. The first run is 7 chars, and each later
				// run's length is read from the char that follows the previous run.
				while(true)
				{

					offset++;
					char[] stringCharArray = rawStrings.substring(offset, offset + stringOffset).toCharArray();
					
					int loopControl = 0;
					do
					{
						int counter;
						// The key repeats every seven positions, for example position 13 uses case
						// 6 (default). It is XORed with 49 before being applied.
						switch(loopControl % 7)
						{
							case 0:
								counter = 47;
								break;
							case 1:
								counter = 75;
								break;
							case 2:
								counter = 102;
								break;
							case 3:
								counter = 44;
								break;
							case 4:
								counter = 11;
								break;
							case 5:
								counter = 26;
								break;
							default:
								counter = 108;
								break;
						}
						stringCharArray[loopControl]  ^= 49 ^ counter;
					}
					while(++loopControl < stringCharArray.length);
	
					__strings__[stringIndex++] = (new String(stringCharArray) ).intern() ;
					
					offset += stringOffset;
	
					if(offset >= length)
					{
						break;
					}
					// The next run's length is stored as a char value right after the current run.
					stringOffset = rawStrings.charAt(offset);
				}
		
		encodedStrings = __strings__ ;
			
		elementName = ValidTo.encodedStrings[0];
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc=" ===== encodedStrings ===== ">
	private static final String[] encodedStrings;
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc=" ===== constructors ===== ">
	
	public ValidTo(String v)
	{
	 // Sets the inherited value field directly; no DOM node is attached.
	 value = v;
	}
	
	/**
	 * Used by decode, which fills in the node and the value afterwards.
	 */
	public ValidTo()
	{
	}
	
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc=" ===== encodeXML method ===== ">

	public byte[] encodeXML(String prefix, String configDir)
	{
		return encryptNamed(encodedStrings[0], prefix, configDir); 
	}
	//</editor-fold>
	//<editor-fold defaultstate="collapsed" desc=" ===== decode method ===== ">

	public static ValidTo decode(Node n) throws XmlException
	{
    	// A node is accepted only when its local name equals table entry 1.
    	if(n.getLocalName().equals(encodedStrings[1]))
    	{
    		ValidTo se = new ValidTo();
    		se.setNode(n);
    		// Only the first child node provides the text; with none, the value is "".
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
    		// The exception message is entry 2.
    		XmlException tmp = new XmlException(encodedStrings[2]);
    		throw tmp;
    	}
	}
	
	//</editor-fold>

}
