/*
 * Holds one text value for an XML element whose names come from a small string table built once by
 * the static block. decode accepts a node only if its local name equals lookupNames[1], keeps the
 * node, and takes the unwrapped text of its first child when DataObject.getFlag() returns 0;
 * otherwise it stores an empty value. encodeXML passes typeName (lookupNames[2]) to the inherited
 * encryptNamed. Class loading runs the static block first, so the names are ready before either
 * method is called.
 */
package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.DomSerializer;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.base.BaseXmlElement;

public class OCSPUpdateTime extends BaseXmlElement
{
	public OCSPUpdateTime()
	{
		// Bean Constructor
	}

	public OCSPUpdateTime(String value)
	{
		this.value = value;
	}

	private static final String[] lookupNames;
	public static final String typeName;
	public byte[] encodeXML(String sNamespace, String sPrefix)
	{
		return encryptNamed(typeName, sNamespace, sPrefix);
	}

	public static OCSPUpdateTime decode(Node node) throws XmlException
	{
		// The flag is read once per call; any nonzero value stores an empty value even when the
		// element has text.
		int mode = DataObject.getFlag();
		String shortName = node.getLocalName();
		if (shortName.equals(lookupNames[1]))
		{
			OCSPUpdateTime nt = new OCSPUpdateTime();
			nt.setNode(node);
			// Only the first child is read; item(0) returns null for an element with no children,
			// which leads to the empty-value branch.
			Node content = node.getChildNodes().item(0);
			if (mode == 0 && content != null)
			{
				nt.setValue(DomSerializer.unwrap(content.getNodeValue()));
			}
			else
			{
				nt.setValue("");
			}
			return nt;
		}
		// A name mismatch throws with lookupNames[0] as its message instead of returning null.
		throw new XmlException(lookupNames[0]);
	}

	// Decodes the lookup names from the encoded table.
	static
	{
		String decoded[] = new String[3];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		int pos = -1;
		int size = 43;
		do
		{
			pos = pos + 1;
			// pos+1 steps past the length marker that ends the previous chunk; the first chunk's
			// length is the literal size.
			char chars[] = encoded.substring(pos, pos + size).toCharArray();
			// the first character is always decoded, even for a single-character chunk
			for (int t = 0; t == 0 || t < chars.length; t = t + 1)
			{
				chars[t] = (char) (chars[t] ^ 82);
				switch (t % 7)
				{
				case 0:
					chars[t] = (char) (chars[t] ^ 65);
					break;
				case 1:
					chars[t] = (char) (chars[t] ^ 70);
					break;
				case 2:
					chars[t] = (char) (chars[t] ^ 117);
					break;
				case 3:
					chars[t] = (char) (chars[t] ^ 20);
					break;
				case 4:
					chars[t] = (char) (chars[t] ^ 31);
					break;
				case 5:
					chars[t] = (char) (chars[t] ^ 6);
					break;
				default:
					chars[t] = (char) (chars[t] ^ 116);
					break;
				}
			}
			String value = new String(chars).intern();
			decoded[count++] = value;
			pos += size;
			if (pos < length)
			{
				// The character after a chunk gives, as its numeric code, the length of the next
				// chunk.
				size = encoded.charAt(pos);
				continue;
			}
			break;
		}
		while (true);
		lookupNames = decoded;
		typeName = lookupNames[2];
	}
}
