/*
 * Turns a DOM element into an ItemGroup container, collecting link children as items and passing
 * root and tail children to setRoot and setTail, and serializes it through the parent class. Tag
 * names and the error text are looked up in a table decoded once by the static initializer at
 * class load, with different indices from DataGroup.
 */
package pl.com.galmelix.xml.element;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;

public class ItemGroup extends Container
{
	public byte[] buildBytes(String prefix, String content, String suffix)
	{
		// Slot 1 of the decoded table is passed to serialize between the caller's prefix and
		// content.
		byte[] bytes = serialize(prefix, names[1], content, suffix);
		return bytes;
	}

    public static ItemGroup parse(Node node, int position)
            throws XmlException {
        ItemGroup group = new ItemGroup();
        group.setNode(node);
        group.setPosition(position);
        // When no pool is available, the loop is bypassed and only node and position are recorded.
        NodeHolder[] pool = Base.getPool();
        NodeList children = node.getChildNodes();
        ArrayList links = null;
        // without a pool the children are not read
        if (pool != null) {
            for (int index = 0; index < children.getLength(); index++) {
                // A null local name marks a non-element child, which cannot match any table entry.
                if (children.item(index).getLocalName() == null) {
                    continue;
                }
                String localName = children.item(index).getLocalName();
                if (localName.equals(names[3])) {
                    LinkElement link = LinkElement.parse(children.item(index), position);
                    // The list is created lazily, so it stays null when no child matches names[3].
                    if (links == null) {
                        links = new ArrayList();
                    }
                    links.add(link);
                }
                else if (children.item(index).getLocalName().equals(names[4])) {
                    // The root is parsed with the parent's position rather than the child's index.
                    Group3 root = Group3.parse(children.item(index), position);
                    group.setRoot(root);
                }
                else if (children.item(index).getLocalName().equals(names[2])) {
                    group.setTail(Tail.parse(children.item(index), position));
                }
            }
            if (links != null) {
                group.setItems(links);
            }
        }
        // Fails with the text in slot 0 only when the node has no children of any kind.
        if (children.getLength() == 0) {
            throw new XmlException(names[0]);
        }
        return group;
    }

	public static final String NAME;

	private static final String[] names;

	static
	{
		String[] decoded = new String[6];
		int count = 0;
		String encoded = "";
		int length = "".length();
		char chunkLength = ';';
		int offset = -1;
		int key = 33;
		boolean secondPart = false;
		while (true)
		{
			offset++;
			// Decodes one run: each character is XORed with key and with one of seven masks chosen
			// by its position mod 7, so positions 0 and 7 share a mask.
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			int position = 0;
			do
			{
				chars[position] = ((char)(chars[position] ^ (key ^ 
					(position % 7 == 0 ? 23 : position % 7 == 1 ? 26 : position % 7 == 2 ? 1 : position % 7 == 3 ? 73 : position % 7 == 4 ? 65 : position % 7 == 5 ? 71 : 46))));
				position++;
			}
			while (position < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			// While offset is still inside the block, the character there sets the length of the
			// next run.
			if (offset < length)
			{
				chunkLength = encoded.charAt(offset);
				continue;
			}
			if (secondPart)
			{
				break;
			}
			// the remaining strings come from a second encoded block with another key
			secondPart = true;
			encoded = "";
			length = "".length();
			chunkLength = '\025';
			offset = -1;
			key = 36;
		}
		names = decoded;
		NAME = names[5];
	}
}
