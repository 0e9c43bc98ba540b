/*
 * Holds one text value for an XML element, with names taken from a table that the static block
 * builds when the class loads. decode accepts only nodes whose local name equals lookupNames[2].
 * It stores the node and, when DataObject.getState() is nonzero and a first child exists, that
 * child's unwrapped text; otherwise it stores an empty value. encodeXML passes typeName
 * (lookupNames[0]) to the inherited encryptNamed. Unlike similar elements, the content test here
 * needs a nonzero state rather than a zero flag.
 */
package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.DomSerializer;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.base.BaseXmlElement;

public class Page extends BaseXmlElement
{
	public Page()
	{
		// Bean Constructor
	}

	public Page(String value)
	{
		this.value = value;
	}

	private static final String[] lookupNames;
	public static final String typeName;
	public byte[] encodeXML(String sNamespace, String sPrefix)
	{
		return this.encryptNamed(typeName, sNamespace, sPrefix);
	}

	public static Page decode(Node node) throws XmlException
	{
		// A state of 0 makes the stored value empty even when the element has text.
		int state=DataObject.getState();
		String shortName = node.getLocalName();
		if (shortName.equals(lookupNames[2]))
		{
			Page nt = new Page();
			nt.setNode(node);
			// Only the first child counts; a childless element yields null and falls to the
			// empty-value branch.
			Node content = node.getChildNodes().item(0);
			if (state != 0 && content != null)
			{
				nt.setValue(DomSerializer.unwrap(content.getNodeValue()));
			}
			else
			{
				nt.setValue("");
			}
			return nt;
		}
		// A mismatched name throws with lookupNames[1] as the message.
		throw new XmlException(lookupNames[1]);
	} // decode

	// Decodes the lookup names from the encoded table.
	static
	{
		String decoded[] = new String[3];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		int pos = -1;
		int size = 4;
		do
		{
			pos = pos + 1;
			// Chunks start one past the preceding length marker; the first is 4 characters long.
			char chars[] = encoded.substring(pos, pos + size).toCharArray();
			// the first character is always decoded, even for a single-character chunk
			for (int t = 0; t == 0 || t < chars.length; t = t + 1)
			{
				chars[t] = (char) (chars[t] ^ 113);
				switch (t % 7)
				{
				case 0:
					chars[t] = (char) (chars[t] ^ 77);
					break;
				case 1:
					chars[t] = (char) (chars[t] ^ 91);
					break;
				case 2:
					chars[t] = (char) (chars[t] ^ 24);
					break;
				case 3:
					chars[t] = (char) (chars[t] ^ 87);
					break;
				case 4:
					chars[t] = (char) (chars[t] ^ 90);
					break;
				case 5:
					chars[t] = (char) (chars[t] ^ 26);
					break;
				default:
					chars[t] = (char) (chars[t] ^ 56);
					break;
				}
			}
			String value = new String(chars).intern();
			decoded[count++] = value;
			pos += size;
			if (pos < length)
			{
				// The next chunk's length is the numeric code of the character at pos.
				size = encoded.charAt(pos);
				continue;
			}
			break;
		}
		while (true);
		lookupNames = decoded;
		typeName = lookupNames[0];
	}
}
