/*
 * Holds one text value for an algorithm element. decode checks the node's local name against the
 * decoded table and throws if it does not match. It then attaches the node and copies the first
 * child's text through DomSerializer.unwrap. The text is only copied when DataObject.getState() is
 * non-zero; otherwise the value is an empty string. encodeXML writes the element out again through
 * the inherited encryptNamed, using algorithmName as the name.
 */
package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.base.BaseXmlElement;
import pl.com.galmelix.xml.DomSerializer;

public class EncryptingAlgorithm extends BaseXmlElement
{
    /**
     * Sets the value directly without attaching a node, whereas decode also attaches its source
     * node.
     */
    public EncryptingAlgorithm(final String value) {
        super();
        this.value = value;
    }
    
    public byte[] encodeXML(String prefix, String namespace) {
        return encryptNamed(EncryptingAlgorithm.algorithmName, prefix, namespace);
    }
    
    public EncryptingAlgorithm() {
    }
    
    private static final String[] strings;
    public static final String algorithmName;
    
    static {
        // Decodes the masked string table; each chunk's length is stored in the char before it.
        final String[] decoded = new String[3];
        int count = 0;
        final String packed = "";
        final int packedLength = "".length();
        char chunkLength = '\u0013';
        int position = -1;
        // Only one packed string is decoded, with key 11, so index 0 XORs with 11 ^ 21 = 30. The
        // table gets three entries, and algorithmName takes the third.
        final int key = 11;
        while (true) {
            position++;
            final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 21;
                        break;
                    case 1:
                        mask = 80;
                        break;
                    case 2:
                        mask = 49;
                        break;
                    case 3:
                        mask = 104;
                        break;
                    case 4:
                        mask = 96;
                        break;
                    case 5:
                        mask = 37;
                        break;
                    default:
                        mask = 32;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            // There is no second pass, so the loop ends as soon as the single packed string's
            // chunks are used up.
            break;
        }
        strings = decoded;
        algorithmName = strings[2];
    }
    
    public static EncryptingAlgorithm decode(final Node node) throws XmlException {
        // The state is read before the name check, but a wrong local name throws whatever the
        // state is.
        final int state = DataObject.getState();
        if (!node.getLocalName().equals(EncryptingAlgorithm.strings[0])) {
            throw new XmlException(EncryptingAlgorithm.strings[1]);
        }
        final EncryptingAlgorithm encryptingAlgorithm = new EncryptingAlgorithm();
        encryptingAlgorithm.setNode(node);
        final Node item = node.getChildNodes().item(0);
        // The child text is only taken over when the state flag is set.
        if (state != 0 && item != null) {
            encryptingAlgorithm.setValue(DomSerializer.unwrap(item.getNodeValue()));
            return encryptingAlgorithm;
        }
        encryptingAlgorithm.setValue("");
        return encryptingAlgorithm;
    }
}
