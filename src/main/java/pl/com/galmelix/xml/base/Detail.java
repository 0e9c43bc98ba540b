/*
 * Reads and writes an element that holds one Info child and one Data child. parse walks the child
 * nodes of a DOM node and builds an Info or a Data from each child whose local name matches a
 * label. serialize writes an opening line, then the bytes serialized by Info and Data, then a
 * closing element. The labels are rebuilt once at class load by unpack.
 */
package pl.com.galmelix.xml.base;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

public class Detail extends NodeHolder
{
    private Info info = null;
    private Data data = null;

    private static final String[] LABELS;
    public static final String CLOSE_TAG;

    static
    {
        String[] labels = new String[5];
        // The returned count is the next free slot in labels, so the second call appends its
        // labels after the first call's labels.
        int count = unpack("", 11, 90, labels, 0);
        unpack("", 40, 17, labels, count);
        LABELS = labels;

        // serialize also closes the element with this label.
        CLOSE_TAG = LABELS[0];
    }

    // Splits a packed string into length-prefixed chunks and unmasks each chunk.
    private static int unpack(String packed, int chunkLength, int salt, String[] target, int count)
    {
        int length = packed.length();
        int position = 0;
        while (true)
        {
            // The first chunk's length comes from the caller; each later length is read from
            // packed itself.
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do
            {
                // Each char is XORed with salt ^ mask(index); for example, with salt 90 at index 0
                // the key is 90 ^ 70 = 28, and index 7 wraps back to mask 70.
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
            // One char sits before each later chunk, and its numeric code gives that chunk's
            // length.
            chunkLength = packed.charAt(position);
            position++;
        }
    }

    /**
     * Gives the per-position part of the XOR key, which repeats every seven chars.
     */
    private static int mask(int index)
    {
        switch (index % 7)
        {
            case 0:
                return 70;
            case 1:
                return 53;
            case 2:
                return 89;
            case 3:
                return 17;
            case 4:
                return 20;
            case 5:
                return 12;
            default:
                return 96;
        }
    }

    public Data getData()
    {
        return this.data;
    }

    public void setData(Data data)
    {
        this.data = data;
    }

    public Info getInfo()
    {
        return this.info;
    }

    public void setInfo(Info info)
    {
        this.info = info;
    }

    /**
     * info and data are dereferenced without a check, so both must be set first or a
     * NullPointerException is thrown.
     */
    public byte[] serialize(String indent, String replaceNamespace)
    {
        XmlWriter2 writer = new XmlWriter2(indent, replaceNamespace);
        // The opening line is written with the modified flag inherited from NodeHolder.
        writer.writeIndentedLine(XmlNamespace.getPrefix() + LABELS[1], this.modified);
        writer.writeRawBytes(this.info.serialize(indent + "", replaceNamespace));
        writer.writeRawBytes(this.data.serialize(indent + "", replaceNamespace));
        writer.writeElement(XmlNamespace.getPrefix() + LABELS[0]);
        return writer.toByteArray();
    }

    public static Detail parse(Node node)
            throws XmlException
    {
        boolean active = BaseXmlElement.isNotCanceled();
        Detail instance = new Detail();
        instance.setNode(node);
        NodeList list = node.getChildNodes();

        // active is read once before the loop; when it is false, no child is examined and info and
        // data stay null.
        for (int i = 0; (i < list.getLength()) && (active); ++i)
        {
            String itemLocalName = list.item(i).getLocalName();
            // Nodes with no local name, such as text nodes, are skipped.
            if (itemLocalName == null) { continue; }

            itemLocalName = list.item(i).getLocalName();
            // If several children match, the last one parsed replaces the earlier ones.
            if (itemLocalName.equals(LABELS[2])) { instance.setInfo(Info.parse(list.item(i))); }
            if (list.item(i).getLocalName().equals(LABELS[4])) { instance.setData(Data.parse(list.item(i))); }
        }

        // Throws only when the node has no children at all; children that match neither label
        // still produce an instance with null fields.
        if (0 == list.getLength()) { throw new XmlException(LABELS[3]); }
        return instance;
    }
}
