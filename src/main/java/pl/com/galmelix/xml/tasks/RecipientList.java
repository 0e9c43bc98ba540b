/*
 * Holds the RecipientCertificate entries found under a DOM element. decode builds them by passing
 * each matching child to RecipientCertificate.decode. The static block fills tagNames once,
 * through unpack and keyAt; those strings are the child name to match, the error message, and
 * endTag.
 */
package pl.com.galmelix.xml.tasks;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;

public class RecipientList extends NodeHolder {
	private List<RecipientCertificate> certificates;
	
	private static final String[] tagNames;
	public static final String endTag;
	static
	{
		String[] array=new String[3];
		// A single call fills all three slots, so the returned next index is not needed.
		unpack("", 42, 47, array, 0);
		tagNames=array;
		endTag=tagNames[2];
	}
	
	// Decodes the length-prefixed, XOR-masked chunks of the packed string into target.
	private static int unpack(String packed, int firstLength, int mask, String[] target, int arrayCurrIndex)
	{
		int currentStep=firstLength;
		int currentPos=0;
		while (true){
			char[] tab=packed.substring(currentPos, currentPos+currentStep).toCharArray();
			int index=0;
			do {
				// Same scheme as the other classes, but this keyAt cycle is 28, 107, 121, 37, 39,
				// 97, 101; for example, index 8 gives 8 % 7 = 1 and so 107.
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
				return 28;
			case 1:
				return 107;
			case 2:
				return 121;
			case 3:
				return 37;
			case 4:
				return 39;
			case 5:
				return 97;
			default:
				return 101;
		}
	}
	
	
	//---------------------------------------------------------
	public RecipientList()
	{
		certificates=new ArrayList<RecipientCertificate>();
	}

	//---------------------------------------------------------
	public List<RecipientCertificate> getCertyfikaty() {
		// Returns the live list, not a copy.
		return certificates;
	}

	//---------------------------------------------------------
	public void setCertyfikaty(List<RecipientCertificate> certyfikaty) {
		this.certificates = certyfikaty;
	}

	//---------------------------------------------------------
	public static RecipientList decode(Node anElement) throws XmlException {
		RecipientList result=new RecipientList();
		result.setNode(anElement);

		NodeList nl=anElement.getChildNodes();

		for(int i = 0; i<nl.getLength(); i++) {
			String lName =nl.item(i).getLocalName();
			// Text and comment nodes have a null local name and are skipped.
			if(lName != null && lName.equals(tagNames[1])) {
				RecipientCertificate recipientCert=RecipientCertificate.decode(nl.item(i));
				result.certificates.add(recipientCert);
			}
		}
		// Fails only on a node with no children; children that do not match give an empty list.
		if (nl.getLength()==0)
			throw new XmlException(tagNames[0]);

		return result;
	}
	
}
