package pl.com.galmelix.xml.element;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import pl.com.galmelix.xml.ElementCollection;
import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

public class SectionList extends ElementCollection<Section3> 
{
	public SectionList() 
	{
		super(new Section3());
	}

	@Override
	public byte[] serialize(String space, String encoding, String align) {
		XmlWriter2 writer = new XmlWriter2(encoding, align);
		String[] tags = strings;
		NodeHolder[] pool = Base.getPool();
		writer.writeIndentedLine(space + tags[2], modified);
		int y=0;
		for ( ;y < items.size() ; )
		{
			// get the byte array of the item
			byte[] nodeText = items.get(y).encode(space, encoding + "", align);
			
			// write the bytes
			writer.writeRawBytes(nodeText);
			y++;
			
			if (pool != null)
			{
				continue;
			}
			// without a pool the list is left after the first item, unclosed
			return writer.toByteArray();
		}
		// end of list
		String endTxt = space + tags[1];

		writer.writeElement(endTxt);
		return writer.toByteArray();
	}

	public static SectionList parse(final Node node, final int y) throws XmlException 
	{
		SectionList bean = new SectionList();
		NodeHolder[] pool = Base.getPool();
		bean.setNode(node);
		bean.setPosition(y);
	
		// get the children of the list
		NodeList children = node.getChildNodes();
		int i = 0;
		
		for (i = 0; i < children.getLength(); ) 
				
		{
			if (pool == null)
			{
				break;
			}
			String localName = children.item(i).getLocalName();
			if (localName != null && localName.equals(strings[0]))
			{
				// get a bean out of the node
				Section3 o = Section3.parse(children.item(i), y);
				// add the bean to the internal set
				bean.items.add(o);
			}
			// increment index
			i++;
		}
		// if no children found
		if (children.getLength() == 0)
		{
			// throw an exception
			throw new XmlException(strings[3]);
		}
			
		return bean;
	}

	public static final String tagName;
	static 
	{
		String text = "";
		int length = text.length();
		int chunks = 13;
		int charIndex = -1;
		int stringIndex = 0;
		int ciph = 39;
		boolean secondBlock = false;
		String[] decoded = new String[4];
		while (true) 
		{
			charIndex++;
			String part = text.substring(charIndex, charIndex + chunks);
			char[] cc = part.toCharArray();
			int cc_length = cc.length;
			int i = 0;
			do
			{
				int mod;
				switch (i % 7) 
				{
				case 0: 
					mod = 113;
					break;
				case 1: 
					mod = 55;
					break;
				case 2: 
					mod = 122;
					break;
				case 3: 
					mod = 69;
					break;
				case 4: 
					mod = 48;
					break;
				case 5: 
					mod = 69;
					break;
				default: 
					mod = 33;
					break;
				}
				cc[i] = (char) (cc[i] ^ (ciph ^ mod));
				i++;
			}
			while (i < cc_length);
			String part2 = new String(cc);
			part2 = part2.intern();
			// assign the string to the array of strings
			decoded[stringIndex++] = part2;
			if ((charIndex += chunks) < length)
			{
				// the next chunk length is stored before the chunk
				chunks = text.charAt(charIndex);
			} 
			else if (!secondBlock)
			{
				// continue with the second encoded block and its own key
				secondBlock = true;
				text = "";
				length = text.length();
				chunks = 14;
				charIndex = -1;
				ciph = 110;
			}
			else 
			{
				break;
			}
		}
		strings = decoded;
		tagName = decoded[1];
	}
	private static final String[] strings;
}
