/*
 * Reads a DOM element into a DataGroup container and writes it back out through the inherited
 * serialize. Parsing gathers link children into an item list and passes any root and tail children
 * to setRoot and setTail. Element names and the error message come from the names table, which the
 * static initializer builds once when the class loads, so both parse and buildBytes depend on it.
 */
package pl.com.galmelix.xml.element;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;

public class DataGroup extends Container
{
	/**
	 * Passes names[4] as the second argument to the inherited serialize, so that part comes from
	 * the decoded table rather than from the caller.
	 */
	public byte[] buildBytes(String prefix, String content, String suffix)
	{
		byte[] bytes = serialize(prefix, names[4], content, suffix);
		return bytes;
	}

    public static DataGroup parse(Node node, int position)
            throws XmlException {
        DataGroup group = new DataGroup();
        group.setNode(node);
        group.setPosition(position);
        NodeList children = node.getChildNodes();
        // The pool is only tested for null; a null pool leaves the group with its node and
        // position set but no items, root or tail.
        NodeHolder[] pool = Base.getPool();
        ArrayList links = null;
        // without a pool the children are not read
        if (pool != null) {
            for (int index = 0; index < children.getLength(); index++) {
                // Children without a local name, such as text or comment nodes, are skipped so the
                // equals calls below never receive null.
                if (children.item(index).getLocalName() == null) {
                    continue;
                }
                String localName = children.item(index).getLocalName();
                if (localName.equals(names[0])) {
                    LinkElement link = LinkElement.parse(children.item(index), position);
                    if (links == null) {
                        links = new ArrayList();
                    }
                    links.add(link);
                }
                else if (children.item(index).getLocalName().equals(names[3])) {
                    // setRoot is called once per matching child, in document order, and setTail
                    // likewise below.
                    Group3 root = Group3.parse(children.item(index), position);
                    group.setRoot(root);
                }
                else if (children.item(index).getLocalName().equals(names[2])) {
                    group.setTail(Tail.parse(children.item(index), position));
                }
            }
            // setItems is called only when at least one link child matched.
            if (links != null) {
                group.setItems(links);
            }
        }
        // This counts every child, including whitespace text, and runs even when the pool is null,
        // so an empty element fails only after the loop has run.
        if (children.getLength() == 0) {
            throw new XmlException(names[1]);
        }
        return group;
    }

	public static final String NAME;

	private static final String[] names;

	static
	{
		// Each pass takes chunkLength characters after offset and XORs each one with key XOR a
		// mask picked by position mod 7; position 8, for example, uses the mask for 8 mod 7 = 1.
		// The character after each run gives the next run's length.
		String[] decoded = new String[6];
		int count = 0;
		String encoded = "";
		int length = "".length();
		char chunkLength = '\f';
		int offset = -1;
		int key = 53;
		boolean secondPart = false;
		while (true)
		{
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			int position = 0;
			do
			{
				chars[position] = ((char)(chars[position] ^ (key ^ 
					(position % 7 == 0 ? 22 : position % 7 == 1 ? 58 : position % 7 == 2 ? 50 : position % 7 == 3 ? 53 : position % 7 == 4 ? 124 : position % 7 == 5 ? 10 : 111))));
				position++;
			}
			while (position < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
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
			chunkLength = '\022';
			offset = -1;
			key = 87;
		}
		// NAME exposes slot 5, which neither parse nor buildBytes reads.
		names = decoded;
		NAME = names[5];
	}
}
