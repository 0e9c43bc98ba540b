package pl.com.galmelix.xml.element;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import pl.com.galmelix.xml.ElementCollection;
import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

public class BlockList extends ElementCollection<ClaimedRole> 
{
	public BlockList() {
		super(new ClaimedRole());
	}

	@Override
	public byte[] serialize(String space, String encoding, String align) {
		XmlWriter2 writer = new XmlWriter2(encoding, align);
		String[] tags = strings;

		String startDblock = space + tags[0];
		writer.writeIndentedLine(startDblock, modified);
		NodeHolder[] pool = Base.getPool();
		int i=0;
		for (; i < items.size(); )
		{
			// get the byte array of the item
			ClaimedRole source = items.get(i);
			byte[] nodeText = source.encode(space, encoding + "", align);
			
			// write the bytes
			writer.writeRawBytes(nodeText);
			// increment
			i++;
			
			if (pool != null)
			{
				continue;
			}
			// without a pool the list is left after the first item, unclosed
			return writer.toByteArray();
		}
		// end of list
		String endTxt = space + tags[2];

		writer.writeElement(endTxt);
		return writer.toByteArray();
	}

	public static BlockList parse(Node node, int i) throws XmlException 
	{
		BlockList bean = new BlockList();
		bean.setNode(node);
		bean.setPosition(i);
	
		// get the children of the list
		NodeList children = node.getChildNodes();
		NodeHolder[] pool = Base.getPool();

		int i2;
		for (i2 = 0; i2 < children.getLength();) 
				
		{
			if (pool == null) 
			{
				break;
			}
			Node currentChild = children.item(i2);
			String localName = currentChild.getLocalName();
			if (localName != null && localName.equals(strings[3]))
			{
				// get a bean out of the node
				Node cChild = children.item(i2);
				ClaimedRole obj = ClaimedRole.parse(cChild, i);
				// add the bean to the internal set
				bean.items.add(obj);
			}
			// increment index
			i2++;
		}

		// if no children found
		if (children.getLength() == 0)
		{
			// throw an exception
			throw new XmlException(strings[1]);
		}
		
		return bean;
	}

	public static final String tagName;

	private static final String[] strings;

	static 
	{
		String x = "";
		int len = x.length();
		int charCount = 12;
		int i = -1;
		int index = 0;
		int key = 60;
		boolean secondBlock = false;
		String[] a1 = new String[4];
		while (true) 
		{
			i++;
			String part5 = x.substring(i, i + charCount);
			char[] unicodeChars = part5.toCharArray();
			int idx = unicodeChars.length;
			int pos = 0;
			do
			{
				char char2;
				switch (pos % 7) 
				{
				case 0: 
					char2 = 88;
					break;
				case 1: 
					char2 = 1;
					break;
				case 2: 
					char2 = 102;
					break;
				case 3: 
					char2 = 118;
					break;
				case 4: 
					char2 = 80;
					break;
				case 5: 
					char2 = 84;
					break;
				default: 
					char2 = 29;
					break;
				}
				unicodeChars[pos] = (char) (unicodeChars[pos] ^ (key ^ char2));
				pos++;
			}
			while (pos < idx);
			String part7 = new String(unicodeChars).intern();
			a1[index++] = part7;
			if ((i += charCount) < len) 
			{
				// the next chunk length is stored before the chunk
				charCount = x.charAt(i);
			}
			else if (!secondBlock)
			{
				// continue with the second encoded block and its own key
				secondBlock = true;
				x = "";
				len = x.length();
				charCount = 12;
				i = -1;
				key = 111;
			}
			else
			{
				break;
			}
		}
		strings = a1;
		String str = strings[2];
		tagName = str;
	}
}
