package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.DomSerializer;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.base.XmlTextElement;

public class Compression extends XmlTextElement {

    public static final String tagName;

    public Compression() {
    }

    public boolean isTrue() {
        return value;
    }

    public byte[] encodeXML(String prefix, String baseUri) {
        return encryptNamed(strings[2], prefix, baseUri);
    }

    public static Compression decode(Node node) throws XmlException {
        int flag = DataObject.getFlag();
        if (!node.getLocalName().equals(strings[3])) {
            throw new XmlException(strings[1]);
        }

        Compression element = new Compression();
        element.setNode(node);
        node = node.getChildNodes().item(0);
        if (flag == 0 || node != null) {
            String nodeValue = DomSerializer.unwrap(node.getNodeValue());
            if (flag != 0) {
                element.setValue(nodeValue);
                if (nodeValue.equalsIgnoreCase(strings[4])) {
                    element.value = true;
                } else {
                    element.value = false;
                }
                return element;
            }
            element.value = false;
        }
        element.setValue(strings[0]);
        return element;
    }
    private boolean value = false;
    private static final String[] strings;

    // Decodes the obfuscated string table in two passes, each with its own key base.
    static {
        String[] decoded = new String[5];
        int n3 = 0;

        String on = "";
        int offset = "".length();
        char onHelper = '\u0005';
        int n1 = -1;
        int base = 94;
        boolean secondPass = false;

        while (true) {
            n1++;

            char[] cs = on.substring(n1, n1 + onHelper).toCharArray();
            int mod = 0;
            do {
                int key;
                switch (mod % 7) {
                    case 0:
                        key = 111;
                        break;
                    case 1:
                        key = 103;
                        break;
                    case 2:
                        key = 110;
                        break;
                    case 3:
                        key = 12;
                        break;
                    case 4:
                        key = 43;
                        break;
                    case 5:
                        key = 44;
                        break;
                    default:
                        key = 120;
                        break;
                }
                cs[mod] = (char) (cs[mod] ^ (base ^ key));
                mod++;
            } while (mod < cs.length);

            decoded[n3++] = new String(cs).intern();
            if ((n1 += onHelper) < offset) {
                onHelper = on.charAt(n1);
                continue;
            }
            if (secondPass) {
                break;
            }
            on = "";
            offset = "".length();
            onHelper = '\u000b';
            n1 = -1;
            base = 29;
            secondPass = true;
        }

        strings = decoded;
        tagName = strings[2];
    }
}
