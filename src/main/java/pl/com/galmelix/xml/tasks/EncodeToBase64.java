package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.base.BaseXmlElement;
import pl.com.galmelix.xml.DomSerializer;

public class EncodeToBase64 extends BaseXmlElement
{
    public byte[] encodeXML(String prefix, String namespace) {
        return encryptNamed(EncodeToBase64.algorithmName, prefix, namespace);
    }
    
    private boolean enabled3;
    private static final String[] strings;
    public static final String algorithmName;
    
    public EncodeToBase64() {
        this.enabled3 = false;
    }
    
    public boolean isTrue() {
        return this.enabled3;
    }
    
    public static EncodeToBase64 decode(final Node node) throws XmlException {
        final int state = DataObject.getState();
        if (!node.getLocalName().equals(EncodeToBase64.strings[4])) {
            throw new XmlException(EncodeToBase64.strings[1]);
        }
        final EncodeToBase64 result = new EncodeToBase64();
        result.setNode(node);
        final Node item = node.getChildNodes().item(0);
        if (state != 0 && item == null) {
            result.setValue(EncodeToBase64.strings[2]);
            return result;
        }
        final String value = DomSerializer.unwrap(item.getNodeValue());
        // The child text is only taken over when the state flag is set.
        if (state == 0) {
            result.enabled3 = false;
            result.setValue(EncodeToBase64.strings[2]);
            return result;
        }
        result.setValue(value);
        result.enabled3 = value.equalsIgnoreCase(EncodeToBase64.strings[0]);
        return result;
    }
    
    static {
        // Decodes the masked string table; each chunk's length is stored in the char before it.
        final String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0004';
        int position = -1;
        int key = 98;
        boolean secondPart = false;
        while (true) {
            position++;
            final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 12;
                        break;
                    case 1:
                        mask = 16;
                        break;
                    case 2:
                        mask = 75;
                        break;
                    case 3:
                        mask = 125;
                        break;
                    case 4:
                        mask = 94;
                        break;
                    case 5:
                        mask = 110;
                        break;
                    default:
                        mask = 65;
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
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = "".length();
            chunkLength = '\u000e';
            position = -1;
            key = 25;
        }
        strings = decoded;
        algorithmName = strings[3];
    }
}
