package pl.com.galmelix.xml.element;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.TextNodeHolder;
import pl.com.galmelix.xml.XmlException;

/**
 * Claimed role of the signer (text content), item of a {@link BlockList}.
 * The element is written back under the name it was read with.
 */
public class ClaimedRole extends TextNodeHolder {

    /**
     * Unlike the base package, encoding comes before indent here; arguments go to write unchanged.
     */
    public byte[] encode(String prefix, String encoding, String indent) {
        return write(prefix, encoding, indent);
    }

    public static ClaimedRole parse(Node node, int position) throws XmlException {
        return read(new ClaimedRole(), node, position);
    }
}
