/*
 * Wraps a single text value that is read as a URI. decode accepts only an element whose local name
 * equals constants[0], and stores its first child's text after DomSerializer.unwrap. toURI parses
 * that value on every call, and toPathString builds a path string from the parsed parts. encodeXML
 * hands the value to the base class under the uriTag name.
 */
package pl.com.galmelix.xml.tasks;

import java.net.URISyntaxException;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.DomSerializer;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.base.BaseXmlElement;

public class ReferenceURI extends BaseXmlElement {
	private static final String[] constants;
	
	public static final String uriTag;
	static
	{
		String[] array=new String[6];
		// The second call continues at the index the first returns, filling slots five and six.
		int arrayCurrIndex=unpack("", 12, 54, array, 0);
		unpack("", 3, 32, array, arrayCurrIndex);
		constants=array;
		uriTag=constants[5];
		
	} // static
	
	// Decodes the length-prefixed, XOR-masked chunks of the packed string into target.
	private static int unpack(String packed, int firstLength, int mask, String[] target, int arrayCurrIndex)
	{
		int currentStep=firstLength;
		int currentPos=0;
		while (true){
			char[] tab=packed.substring(currentPos, currentPos+currentStep).toCharArray();
			int index=0;
			do {
				tab[index]=(char) (tab[index] ^ (mask ^ keyAt(index)));
				index++;
			} while (index<tab.length);
			target[arrayCurrIndex++]=new String(tab).intern();
			currentPos=currentPos+currentStep;
			if (currentPos>=packed.length())
				return arrayCurrIndex;
			currentStep=packed.charAt(currentPos);
			currentPos++;
		}
	}
	
	private static int keyAt(int index)
	{
		switch (index % 7) {
			case 0:
				return 29;
			case 1:
				return 46;
			case 2:
				return 79;
			case 3:
				return 39;
			case 4:
				return 77;
			case 5:
				return 91;
			default:
				return 108;
		}
	}
	
	
	// --------------------------------------------------------------
	public byte[] encodeXML(String inPrefix,String anInNS) {
		// Writing is done by the base class's encryptNamed, with uriTag as the element name.
		return encryptNamed(uriTag, inPrefix, anInNS);
	}

	// --------------------------------------------------------------
	public java.net.URI toURI() throws URISyntaxException {
		// Throws URISyntaxException when the stored value does not parse.
		return new java.net.URI(getValue());
	}
	
	//--------------------------------------------------------------
	public String toPathString() throws URISyntaxException
	{
		String result="";
		java.net.URI uri=toURI();
		String mScheme=uri.getScheme();
		
		if(mScheme!=null)
		{
			// For either of the two schemes, compared without regard to case, the scheme,
			// constants[4] and the authority go in front of the path; any other scheme, or none,
			// keeps only the path.
			if(mScheme.equalsIgnoreCase(constants[3]))
				result=uri.getScheme()+constants[4]+uri.getAuthority();
			else if(uri.getScheme().equalsIgnoreCase(constants[2]))
				result=uri.getScheme()+constants[4]+uri.getAuthority();
		}
		// The path comes from a second parse of the same value.
		result=result+toURI().getPath();
		if (result.startsWith(""))
			result=result.substring(1, result.length());
		return result;
	}

	// --------------------------------------------------------------
	public static ReferenceURI decode(Node mainElement) throws XmlException {
		// A node with any other local name is rejected with constants[1] as the message.
		if(mainElement.getLocalName().equals(constants[0])) 
		{
			ReferenceURI result=new ReferenceURI();
			result.setNode(mainElement);
			// Only the first child is read, so text split across several child nodes keeps only
			// its first part.
			Node n=mainElement.getChildNodes().item(0);
			if(n!=null)
				result.setValue(DomSerializer.unwrap(n.getNodeValue()));
			else
				result.setValue(""); // Jak braknie URI dajemy pusty string.
			return result;
		}
		else
			throw new XmlException(constants[1]);
	}

}
