/*
 * Holds an ordered list of RecipientInfo entries, read from a DOM element by decode and written
 * back as XML bytes by encodeXML. The static block fills the tagNames table once, through unpack
 * and keyAt, before any method reads it. encodeXML writes an opening line, then each entry's own
 * encoded bytes in list order, then the closing element.
 */
package pl.com.galmelix.xml.tasks;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.util.StringUtil;
import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

public class RecipientInfoList extends NodeHolder {
	private List<RecipientInfo> recipients;


	private static final String[] tagNames;
	public static final String endTag;
	
	static
	{
		String[] array=new String[6];
		// The second call starts at the index the first returns, so the two calls fill the six
		// slots without overlap.
		int arrayCurrIndex=unpack("", 17, 62, array, 0);
		unpack("", 13, 63, array, arrayCurrIndex);
		
		tagNames=array;
		endTag=tagNames[0];
		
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
				// The mask mixes the per-call constant with keyAt, which repeats every seven
				// characters.
				tab[index]=(char) (tab[index] ^ (mask ^ keyAt(index)));
				index++;
			} while (index<tab.length);
			target[arrayCurrIndex++]=new String(tab).intern();
			currentPos=currentPos+currentStep;
			if (currentPos>=packed.length())
				return arrayCurrIndex;
			// The char after each chunk is the next chunk's length. With firstLength 17, the first
			// chunk is positions 0 to 16, position 17 holds the next length, and that chunk starts
			// at 18.
			currentStep=packed.charAt(currentPos);
			currentPos++;
		}
	}
	
	private static int keyAt(int index)
	{
		switch (index % 7) {
			case 0:
				return 21;
			case 1:
				return 28;
			case 2:
				return 107;
			case 3:
				return 117;
			case 4:
				return 65;
			case 5:
				return 64;
			default:
				return 45;
		}
	}
	
	
	//---------------------------------------------------------
	public RecipientInfoList()
	{
		recipients=new ArrayList<RecipientInfo>();
	}
	//---------------------------------------------------------
	public List<RecipientInfo> getRecipients() {
		// Returns the field itself, so changes made by a caller change what encodeXML writes.
		return recipients;
	}

	//---------------------------------------------------------
	public void setRecipientInfos(List<RecipientInfo> recipientInfos) {
		this.recipients=recipientInfos;
	}
	
	//---------------------------------------------------------
	public byte[] encodeXML(String inPrefix,String anInNS)
	{
		XmlWriter2 writer=new XmlWriter2(inPrefix, anInNS);
		writer.writeText(StringUtil.replace(tagNames[5], tagNames[1], anInNS),true);
        writer.writeIndentedLine(tagNames[2],modified);
		for(int i = 0; i < recipients.size(); i++) {
			// Each entry encodes itself with the same prefix and namespace, and its bytes are
			// copied unchanged.
			byte[] partOfNode=recipients.get(i).encodeXML(inPrefix,anInNS);
			writer.writeRawBytes(partOfNode);
		}
		writer.writeElement(tagNames[0]);
		return writer.toByteArray();
	}

	//---------------------------------------------------------
	public static RecipientInfoList decode(Node anElement) throws XmlException {
		RecipientInfoList result=new RecipientInfoList();
		result.setNode(anElement);

		NodeList nl=anElement.getChildNodes();

		for(int i = 0; i<nl.getLength(); i++) {
			String lName =nl.item(i).getLocalName();
			// Only nodes whose local name is non-null and equals tagNames[4] are decoded; text and
			// comment nodes are skipped.
			if(lName != null && lName.equals(tagNames[4])) {
				RecipientInfo recipientInfo=RecipientInfo.decode(nl.item(i));
				result.recipients.add(recipientInfo);
			}
		}
		// Throws only when there are no child nodes at all, so a node holding only whitespace
		// yields an empty list.
		if (nl.getLength()==0)
			throw new XmlException(tagNames[3]);

		return result;
	}
}
