package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.DomSerializer;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.base.BaseXmlElement;

public class VerifyOnCRL extends BaseXmlElement {
    private static final String strings[]; // filled in by the static initializer

    public VerifyOnCRL() {
        super();
    }

    // filled in by the static initializer
    public static final String tagName;

    private boolean verified = false;

    static {
        // Decodes the string table: two packed literals, each a run of
        // length-prefixed parts scrambled with a per-literal key.
        final String values[] = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u000b';
        int offset = -1;
        int key = 98;
        boolean lastLiteral = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            // the first character is processed even for parts shorter than two characters
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 8;
                        break;
                    case 1:
                        mask = 63;
                        break;
                    case 2:
                        mask = 75;
                        break;
                    case 3:
                        mask = 111;
                        break;
                    case 4:
                        mask = 113;
                        break;
                    case 5:
                        mask = 84;
                        break;
                    default:
                        mask = 4;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            values[count++] = new String(chars).intern();
            offset += partLength;
            if (offset < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (lastLiteral) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = '\u000b';
            offset = -1;
            key = 96;
            lastLiteral = true;
        }

        strings = values;
        tagName = strings[3];
    }

    public boolean isTrue() {
        return this.verified;
    }

    public byte[] encodeXML(String algId, String getterName) {
        return encryptNamed(strings[3], algId, getterName);
    }

    public static VerifyOnCRL decode(Node n) throws XmlException {
        if (n.getLocalName().equals(strings[0])) {
            VerifyOnCRL value = new VerifyOnCRL();
            value.setNode(n);
            Node t = n.getChildNodes().item(0);
            if (t != null) {
                String text = DomSerializer.unwrap(t.getNodeValue());
                value.setValue(text);
                if (text.equalsIgnoreCase(strings[4]))
                    value.verified = true;
                else
                    value.verified = false;
            } else
                value.setValue(strings[2]);
            return value;
        } else
            throw new XmlException(strings[1]);
    }
}
