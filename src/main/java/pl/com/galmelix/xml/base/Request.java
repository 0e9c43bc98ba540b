/*
 * Reads and writes an element made of an optional name attribute, an optional Header, any number
 * of Item children and an optional Footer. parse fills these from the child nodes of a DOM node by
 * comparing local names with the decoded labels. serialize emits them in the order header, items,
 * footer, inside an opening and closing element. Both methods check BaseXmlElement.isNotCanceled()
 * once at the start, and the result limits which parts they handle.
 */
package pl.com.galmelix.xml.base;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

public class Request extends NodeHolder
{
    private Header header = null;
    /**
     * Starts as an empty list so parse can add items directly; setItems may replace it with null,
     * which serialize checks for.
     */
    private List<Item> items = new ArrayList<Item>();
    private Footer footer = null;
    private String name = null;

    private static final String[] LABELS;
    public static final String CLOSE_TAG;

    static
    {
        String[] labels = new String[7];
        // The returned count marks where the second call's labels start in the array.
        int count = unpack("", 2, 3, labels, 0);
        unpack("", 2, 20, labels, count);
        LABELS = labels;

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
                // The key is salt ^ mask(index); for example, salt 3 at index 0 gives 3 ^ 107 =
                // 104.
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
            // The next chunk's length is stored as one char just before that chunk.
            chunkLength = packed.charAt(position);
            position++;
        }
    }

    private static int mask(int index)
    {
        switch (index % 7)
        {
            case 0:
                return 107;
            case 1:
                return 9;
            case 2:
                return 69;
            case 3:
                return 117;
            case 4:
                return 31;
            case 5:
                return 40;
            default:
                return 24;
        }
    }

    public String getName()
    {
        return this.name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public List<Item> getItems()
    {
        return this.items;
    }

    public void setItems(List<Item> items)
    {
        this.items = items;
    }

    public Header getHeader()
    {
        return this.header;
    }

    public void setHeader(Header header)
    {
        this.header = header;
    }

    public byte[] serialize(String indent, String replaceNamespace)
    {
        XmlWriter2 writer = new XmlWriter2(indent, replaceNamespace);
        boolean active = BaseXmlElement.isNotCanceled();
        // Opens the element; the optional name attribute must be written before writeEmpty ends
        // the start tag.
        writer.writeIndented(XmlNamespace.getPrefix() + LABELS[4]);
        if (active)
        {
            if (this.name != null) { writer.writeAttribute(LABELS[5], this.name); }
            writer.writeEmpty(this.modified);
            // When canceled, the name attribute, the header and the items are all left out.
            if (this.header != null) { writer.writeRawBytes(this.header.serialize(indent + "", replaceNamespace)); }
        }
        // Items are written in list order, each with its own serialize output.
        if (active && this.items != null) { for (Item item : this.items) { writer.writeRawBytes(item.serialize(indent + "", replaceNamespace)); } }
        // The footer and the closing element are written whether or not the process is canceled.
        if (this.footer != null) { writer.writeRawBytes(this.footer.serialize(indent + "", replaceNamespace)); }
        writer.writeElement(XmlNamespace.getPrefix() + LABELS[1]);
        return writer.toByteArray();
    }

    public Footer getFooter()
    {
        return this.footer;
    }

    public void setFooter(Footer footer)
    {
        this.footer = footer;
    }

    public static Request parse(Node node)
            throws XmlException
    {
        Request instance = new Request();

        instance.setNode(node);
		boolean active = BaseXmlElement.isNotCanceled();
        NamedNodeMap attributes = node.getAttributes();
        Node x = attributes.getNamedItem(LABELS[5]);
        // When active, the name attribute is copied only if present, and x is reset to the element
        // itself so that its children are scanned.
        if (active) { if (x != null) { instance.setName(attributes.getNamedItem(LABELS[5]).getNodeValue()); } x = node; }
		NodeList list = x.getChildNodes();

        for (int i = 0; i < list.getLength(); ++i)
        {
            String itemLocalName = list.item(i).getLocalName();
            // When active, nodes with no local name, such as text nodes, are skipped.
            if (active) { if (itemLocalName == null) { continue; } itemLocalName = list.item(i).getLocalName(); }

            // When not active, only the first child is examined; it becomes the footer if its
            // local name matches LABELS[2], and then the loop ends.
            if (!active) { if (itemLocalName.equals(LABELS[2])) { instance.setFooter(Footer.parse(list.item(i))); } break; }
            // A matching header replaces any earlier one, and continue prevents the item and
            // footer checks from running.
            if (itemLocalName.equals(LABELS[2])) { instance.setHeader(Header.parse(list.item(i))); continue; }
            // Items are appended in document order, so repeated matching children all accumulate.
            if (list.item(i).getLocalName().equals(LABELS[6])) { instance.getItems().add(Item.parse(list.item(i))); continue; }
            // A later footer match replaces an earlier one.
            if (list.item(i).getLocalName().equals(LABELS[3])) { instance.setFooter(Footer.parse(list.item(i))); }
        }
        // Unlike Detail and Header, an element with no children is not rejected and yields an
        // empty Request.
        return instance;
    }
}
