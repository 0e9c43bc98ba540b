package pl.com.galmelix.xml.elements;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

public class PackageReference extends NodeHolder
{
    public static final String name;
    private  DetailElement filter = null;
    private  PackageElement reference = null;
    /**
     * Gets reference element
     * @return the reference element
     */
    public PackageElement getReference ()
    {
        return reference;
    }
    public void setReference (PackageElement reference)
    {
        this.reference = reference;
    }
    public DetailElement getFilter ()
    {
        return filter;
    }
    public void setFilter (DetailElement filter)
    {
        this.filter = filter;
    }
    public byte[] serialize (final String prefix, final String encoding, final String newline)
    {
        NodeHolders.getPool ();
        XmlWriter2 writer = new XmlWriter2 (encoding, newline);
        writer.writeIndentedLine (prefix + strings [2], modified);
        writer.writeRawBytes (reference.serialize (prefix, encoding + "", newline));
        if (filter != null)
            writer.writeRawBytes (filter.serialize (prefix, encoding + "", newline));
        writer.writeElement (prefix + strings [1]);
        return writer.toByteArray ();
    }
    public static PackageReference parse (final Node node, final int offset)
        throws XmlException
    {
        PackageReference target = new PackageReference ();
        NodeHolders.getPool ();
        target.setNode (node);
        target.setPosition (offset);

        final NodeList list = node.getChildNodes ();

        for (int i = 0; i < list.getLength (); i++)
        {
            // nodes without a local name (text, comments) are skipped
            if (list.item (i).getLocalName () == null)
                continue;
            if (list.item (i).getLocalName ().equals (strings [0]))
                target.setFilter (DetailElement.parse (list.item (i), offset));
            if (list.item (i).getLocalName ().equals (strings [3]))
                target.setReference (PackageElement.parse (list.item (i), offset));
        }

        return target;
    }
    private static final String[] strings;
    // Decodes the string table
    static
    {
        String[] values = new String[4];
        int j = 0;
        String codeString = "";
        int codeStringLength = "".length ();
        char segmentLength = '\u0011';
        int key = 106;
        int position = -1;
        boolean lastPart = false;
        while (true)
        {
            ++position;
            char[] chars = codeString.substring (position, position + segmentLength).toCharArray ();
            int charsLength = chars.length;
            int i = 0;
            do
            {
                int mask;
                switch (i % 7)
                {
                case 0 :
                    mask = 42;
                    break;
                case 1 :
                    mask = 90;
                    break;
                case 2 :
                    mask = 14;
                    break;
                case 3 :
                    mask = 75;
                    break;
                case 4 :
                    mask = 105;
                    break;
                case 5 :
                    mask = 99;
                    break;
                default:
                    mask = 100;
                    break;
                }
                chars [i] = (char) (chars [i] ^ (key ^ mask));
                i++;
            }
            while (i < charsLength);

            values[j++] = new String (chars).intern ();
            position += segmentLength;

            if (position < codeStringLength)
            {
                segmentLength = codeString.charAt (position);
                continue;
            }
            if (lastPart)
                break;

            codeString = "";
            codeStringLength = "".length ();
            segmentLength = '\u0007';
            key = 87;
            position = -1;
            lastPart = true;
        }
        strings = values;
        name = strings [1];
    }
}
