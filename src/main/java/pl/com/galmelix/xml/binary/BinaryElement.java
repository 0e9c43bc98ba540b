package pl.com.galmelix.xml.binary;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.DomSerializer;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.base.BaseXmlElement;

public class BinaryElement extends BaseXmlElement {
    public static final String ELEMENT_NAME;

    // Decodes the obfuscated string table.
    static {
        String[] strings = new String[3];
        int stringCounter = 0;

        String str = "";
        int length = str.length();
        int index = -1;
        char section = 19;

        while (true) {
            index++;
            String string = str.substring(index, index + section);
            char[] cipher = string.toCharArray();

            int key = 55;
            int off = 0;
            do {
                char newChar;
                switch (off % 7) {
                    case 0: newChar = 70; break;
                    case 1: newChar = 33; break;
                    case 2: newChar = 106; break;
                    case 3: newChar = 33; break;
                    case 4: newChar = 82; break;
                    case 5: newChar = 4; break;
                    default: newChar = 42; break;
                }
                cipher[off] = (char) (cipher[off] ^ (key ^ newChar));
                off++;
            } while (off < cipher.length);

            strings[stringCounter++] = new String(cipher).intern();
            index += section;
            if (index >= length) break;
            section = str.charAt(index);
        }

        STRINGS = strings;
        ELEMENT_NAME = BinaryElement.STRINGS[0];
    }

    private static final String[] STRINGS;

    public byte[] encode(String labelRef, String valueRef) {
        return encryptNamed(STRINGS[2], labelRef, valueRef);
    }

    public static BinaryElement fromNode(Node node) throws XmlException {
        if (!node.getLocalName().equals(STRINGS[0])) throw new XmlException(STRINGS[1]);
        BinaryElement binaryElement = new BinaryElement();
        binaryElement.setNode(node);
        Node item = node.getChildNodes().item(0);
        binaryElement.setValue(DomSerializer.unwrap(item.getNodeValue()));
        return binaryElement;
    }
}
