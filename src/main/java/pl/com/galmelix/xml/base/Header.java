/*
 * Reads and writes an element that wraps a single Detail child. parse scans the child nodes for
 * the local name in LABELS[2] and passes a match to Detail.parse. serialize writes the opening
 * label, the Detail's own bytes and the closing label, so a Detail must be set first. The labels
 * are decoded at class load by the same chunked XOR scheme that Detail uses, but with its own key
 * table.
 */
package pl.com.galmelix.xml.base;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

public class Header extends NodeHolder
{
    private Detail detail = null;

    private static final String[] LABELS;
    public static final String CLOSE_TAG;

    static
    {
        String[] labels = new String[4];
        // The first call fills slots from 0; its returned count tells the second call where to
        // continue.
        int count = unpack("", 8, 52, labels, 0);
        unpack("", 11, 78, labels, count);
        LABELS = labels;

        // CLOSE_TAG is the label that serialize writes last.
        CLOSE_TAG = LABELS[1];
    }

    // Splits a packed string into length-prefixed chunks and unmasks each chunk.
    private static int unpack(String packed, int chunkLength, int salt, String[] target, int count)
    {
        int length = packed.length();
        int position = 0;
        while (true)
        {
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do
            {
                // The key is salt ^ mask(index); for example, salt 52 at index 0 gives 52 ^ 6 =
                // 50.
                chars[index] = (char) (chars[index] ^ (salt ^ mask(index)));
                index++;
            }
            while (index < chars.length);
            target[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= length)
            {
                return count;
            }
            // The char after each chunk holds the next chunk's length; the method returns once
            // position reaches the end.
            chunkLength = packed.charAt(position);
            position++;
        }
    }

    /**
     * The same positions modulo 7 map to different values than in Detail, so labels decode only
     * with this class's table.
     */
    private static int mask(int index)
    {
        switch (index % 7)
        {
            case 0:
                return 6;
            case 1:
                return 18;
            case 2:
                return 26;
            case 3:
                return 101;
            case 4:
                return 9;
            case 5:
                return 82;
            default:
                return 112;
        }
    }

    public Detail getDetail()
    {
        return this.detail;
    }

    public void setDetail(Detail detail)
    {
        this.detail = detail;
    }

    public byte[] serialize(String indent, String replaceNamespace)
    {
        XmlWriter2 writer = new XmlWriter2(indent, replaceNamespace);
        writer.writeIndentedLine(XmlNamespace.getPrefix() + LABELS[0], this.modified);
        // detail is used without a null check.
        writer.writeRawBytes(this.detail.serialize(indent + "", replaceNamespace));
        writer.writeElement(XmlNamespace.getPrefix() + LABELS[1]);
        return writer.toByteArray();
    }

    public static Header parse(Node node)
            throws XmlException
    {
        Header instance = new Header();
        // If isNotCanceled is false, the loop below never runs and detail stays null.
        boolean active = BaseXmlElement.isNotCanceled();

        instance.setNode(node);
        NodeList list = node.getChildNodes();

        for (int i = 0; (i < list.getLength()) && (active); ++i)
        {
            String itemLocalName = list.item(i).getLocalName();
            // Skips nodes with no local name, such as text nodes.
            if (itemLocalName == null) { continue; }
            itemLocalName = list.item(i).getLocalName();

            // Each matching child is parsed; the last one wins.
            if (itemLocalName.equals(LABELS[2])) { instance.setDetail(Detail.parse(list.item(i))); }
        }

        // An element with no children is rejected; non-matching children are simply ignored.
        if (0 == list.getLength()) { throw new XmlException(LABELS[3]); }
        return instance;
    }
}
