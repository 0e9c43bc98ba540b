/*
 * An XML element whose value comes from the constructor argument. Two strings from a decoded table
 * give a public label and the name that toBytes passes to the inherited encryptNamed along with
 * both credentials.
 */
package pl.com.galmelix.model;

import pl.com.galmelix.xml.base.BaseXmlElement;

public class TextValue extends BaseXmlElement {

    public static final String label;

    /**
     * Index 0 becomes label; index 1 is the name handed to encryptNamed.
     */
    private static final String[] names;

    static {
        // decodes the encrypted string table
        String[] table = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int segmentLength = 11;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 49;
                        break;
                    case 1:
                        mask = 36;
                        break;
                    case 2:
                        mask = 76;
                        break;
                    case 3:
                        mask = 88;
                        break;
                    case 4:
                        mask = 28;
                        break;
                    case 5:
                        mask = 65;
                        break;
                    default:
                        mask = 100;
                        break;
                }
                // Each character is XORed with 109 ^ mask, with the mask chosen by index modulo 7;
                // index 0 gives 109 ^ 49 = 92.
                chars[index] = (char) (chars[index] ^ (109 ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            // There is only one pass here: the loop ends once the offset reaches the end of the
            // data, and otherwise the character at the offset is the next segment's length.
            if ((offset += segmentLength) >= dataLength) {
                break;
            }
            segmentLength = data.charAt(offset);
        }
        names = table;
        label = names[0];
    }

    public TextValue(String name) {
        super();
        setValue(name);
    }

    public byte[] toBytes(String pin, String password) {
        return encryptNamed(names[1], pin, password);
    }

}
