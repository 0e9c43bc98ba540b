package pl.com.galmelix.xml.elements;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.TextNodeHolder;
import pl.com.galmelix.xml.XmlException;

/**
 * Options of a {@link ConfigElement} (text content).
 * The element is written back under the name it was read with.
 */
public class Declaration extends TextNodeHolder
{

    public byte[] serialize(String prefix, String encoding, String indent)
    {
        return write(prefix, encoding, indent);
    }

    /**
     * Builds a new Declaration from the node and keeps the given position with it. Read errors
     * surface as XmlException.
     */
    public static Declaration parse(Node node, int position) throws XmlException
    {
        return read(new Declaration(), node, position);
    }
}
