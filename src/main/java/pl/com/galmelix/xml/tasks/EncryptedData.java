/*
 * Turns a DOM node into an EncryptedData object and writes it back out as XML, using names from
 * the class's own decoded string table. decode attaches the node first. Then, only when
 * DataObject.getFlag() returns zero, it gives the first child that URI.decode or
 * Base64Binary.decode recognises to the object. Last, whatever the flag, it throws if the node has
 * no child nodes at all.
 */
package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.XmlException;

public class EncryptedData extends DataObject
{
    public byte[] encodeXML(String prefix, String namespace) {
        // Hands the table's first entry to the inherited three-argument encodeXML as the name;
        // elementName, which holds the fourth entry, is not used here.
        return encodeXML(EncryptedData.strings[0], prefix, namespace);
    }
    
    private static final String[] strings;
    public static final String elementName;
    
    static {
        // Decodes the masked string table; each chunk's length is stored in the char before it.
        final String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\r';
        int position = -1;
        int key = 65;
        boolean secondPart = false;
        while (true) {
            position++;
            final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 105;
                        break;
                    case 1:
                        mask = 81;
                        break;
                    case 2:
                        mask = 52;
                        break;
                    case 3:
                        mask = 26;
                        break;
                    case 4:
                        mask = 67;
                        break;
                    case 5:
                        mask = 3;
                        break;
                    default:
                        mask = 112;
                        break;
                }
                // The XOR value repeats every seven characters. In the first pass (key 65), index
                // 0 uses 65 ^ 105 = 40, and index 7 uses 40 again.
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
            // When the first packed string runs out, a second one is decoded with key 62 and a
            // starting chunk length of 13. secondPart makes the loop stop after that second
            // string.
            secondPart = true;
            packed = "";
            packedLength = "".length();
            chunkLength = '\r';
            position = -1;
            key = 62;
        }
        strings = decoded;
        elementName = strings[3];
    }
    
    public EncryptedData() {
    }
    
    public static EncryptedData decode(final Node node) throws XmlException {
        final EncryptedData data = new EncryptedData();
        final int flag = DataObject.getFlag();
        data.setNode(node);
        final NodeList childNodes = node.getChildNodes();
        // Children are only read when the flag is clear; the first URI or Base64Binary child ends the scan.
        if (flag == 0) {
            for (int i = 0; i < childNodes.getLength(); ++i) {
                final String localName = childNodes.item(i).getLocalName();
                // Text and comment children have no local name, so they are skipped instead of
                // failing on equals.
                if (localName == null) {
                    continue;
                }
                if (localName.equals(EncryptedData.strings[4])) {
                    final URI uri = URI.decode(childNodes.item(i));
                    data.setURI(uri);
                    break;
                }
                if (localName.equals(EncryptedData.strings[2])) {
                    final Base64Binary binary = Base64Binary.decode(childNodes.item(i));
                    data.setBase64Binary(binary);
                    break;
                }
            }
        }
        // This check runs after the scan, so it throws even when the flag is set. A
        // whitespace-only text child still counts as a child and passes.
        if (childNodes.getLength() == 0) {
            throw new XmlException(EncryptedData.strings[1]);
        }
        return data;
    }
}
