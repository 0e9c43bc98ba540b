package pl.com.galmelix.xml.elements;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.TextNodeHolder;
import pl.com.galmelix.xml.XmlException;

/**
 * Value of a {@link PackageElement} (text content).
 * The element is written back under the name it was read with.
 */
public class Settings2 extends TextNodeHolder
{

    public byte[] serialize(String prefix, String encoding, String indent)
    {
        return write(prefix, encoding, indent);
    }

    /**
     * Builds a new Settings2 from the node and keeps the given position with it. Read errors
     * surface as XmlException.
     */
    public static Settings2 parse(Node node, int position) throws XmlException
    {
        return read(new Settings2(), node, position);
    }
}
