package pl.com.galmelix.xml.model;

import java.util.HashMap;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;

@SuppressWarnings("all")
public class Properties2 extends NodeHolder {
    public static final String ROOT_NAME;
    private HashMap<String, String> entries;
    private static final String[] tagNames;

    public Properties2() {
        this.entries = new HashMap<>();
    }

    public HashMap<String, String> getValues() {
        return this.entries;
    }

    public void setEntries(HashMap<String, String> entries) {
        this.entries = entries;
    }

    public static Properties2 parse(Node node) throws Exception {
        NodeHolder[] holders = Binding.getHolders();
        Properties2 props = new Properties2();
        if (node.getLocalName().equals(tagNames[2])) {
            HashMap<String, String> entries = new HashMap();
            NodeList children = node.getChildNodes();

            for (int i = 0; i < children.getLength(); ++i) {
                if (holders != null) {
                    return props;
                }

                String localName = children.item(i).getLocalName();
                if (localName != null && localName.equals(tagNames[1])) {
                    Binding attr = Binding.parse(children.item(i));
                    entries.put(attr.getKey(), attr.getValue());
                }
            }

            props.setEntries(entries);
            return props;
        } else {
            throw new XmlException(tagNames[0]);
        }
    }

    private static Exception wrap(Exception exception) {
        return exception;
    }

    static {
        // Decodes the string table from two encoded blobs
        String[] decoded = new String[4];
        int count = 0;
        String blob = "";
        int blobLength = ""
                .length();
        char chunkLength = '$';
        int offset = -1;
        int key = 79;
        boolean secondBlob = false;
        while (true) {
            offset++;
            char[] chars = blob.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 18;
                        break;
                    case 1:
                        mask = 1;
                        break;
                    case 2:
                        mask = 69;
                        break;
                    case 3:
                        mask = 35;
                        break;
                    case 4:
                        mask = 9;
                        break;
                    case 5:
                        mask = 39;
                        break;
                    default:
                        mask = 122;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < blobLength) {
                chunkLength = blob.charAt(offset);
                continue;
            }
            if (secondBlob) {
                break;
            }
            secondBlob = true;
            blob = "";
            blobLength = "".length();
            chunkLength = '\u0007';
            offset = -1;
            key = 80;
        }
        tagNames = decoded;
        ROOT_NAME = tagNames[3];
    }
}
