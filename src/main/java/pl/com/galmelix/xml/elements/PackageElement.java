package pl.com.galmelix.xml.elements;

import java.net.URI;
import java.net.URISyntaxException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

public class PackageElement extends NodeHolder implements Item
{
    public static final String name;
    private URI uri = null;
    private Payload payload = null;
    private Settings2 settings = null;

    public URI getLink ()
    {
        return uri;
    }

    public void setUri (URI uri)
    { 
        this.uri = uri;
    }

    public Settings2 getMedia ()
    {
        return settings;
    }
    public void setSettings (Settings2 settings)
    { 
        this.settings = settings;
    }
    public Payload getImage ()
    {
        return payload;
    }

    public void setPayload (Payload payload)
    {
        this.payload = payload;
    }
    public byte[] serialize (final String prefix, final String encoding, final String newline)
    {
        NodeHolders.getPool ();
        XmlWriter2 writer = new XmlWriter2 (encoding, newline);
        writer.writeIndented (prefix + strings [4]);

        if (uri != null) writer.writeAttribute (strings [3], uri.toASCIIString ());
        writer.writeEmpty (modified);

        writer.writeRawBytes (payload.serialize (prefix, encoding + "", newline));
        writer.writeRawBytes (settings.serialize (prefix, encoding + "", newline));
        writer.writeElement (prefix + strings [1]);
        return writer.toByteArray ();
    }
    public static PackageElement parse (final Node node, final int offset)
        throws XmlException
    {
        PackageElement target = new PackageElement ();
        NodeHolders.getPool ();
        target.setNode (node);
        target.setPosition (offset);
        final NamedNodeMap map = node.getAttributes ();
        Node n = map.getNamedItem (strings [2]);

        try
        {
            if (n != null)
                target.setUri (new URI (map.getNamedItem (strings [2]).getNodeValue ()));
        }
        catch (URISyntaxException e)
        {
            throw new XmlException (e.getMessage (), e);
        }

        final NodeList list = node.getChildNodes ();

        for (int i = 0; i < list.getLength (); i++)
        {
            // nodes without a local name (text, comments) are skipped
            if (list.item (i).getLocalName () == null)
                continue;
            if (list.item (i).getLocalName ().equals (strings [5]))
                target.setPayload (Payload.parse (list.item (i), offset));
            if (list.item (i).getLocalName ().equals (strings [0]))
                target.setSettings (Settings2.parse (list.item (i), offset));
        }

        return target;
    }
    private static final String[] strings;
    // Decodes the string table
    static
    {
        String[] values = new String[6];
        int j = 0;
        String codeString = "";
        int codeStringLength = "".length ();
        char segmentLength = '\n';
        int key = 17;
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
                    mask = 124;
                    break;
                case 1 :
                    mask = 88;
                    break;
                case 2 :
                    mask = 125;
                    break;
                case 3 :
                    mask = 65;
                    break;
                case 4 :
                    mask = 96;
                    break;
                case 5 :
                    mask = 41;
                    break;
                default:
                    mask = 4;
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
            segmentLength = '\u000e';
            key = 34;
            position = -1;
            lastPart = true;
        }
        strings = values;
        name = strings [1];
    }
}
