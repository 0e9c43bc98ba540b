package pl.com.galmelix.xml.tasks;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

public class DecryptingTaskItem extends NodeHolder {
    private EncryptedData encryptedData = null;
    private DecryptedData decryptedData = null;
    private Result result;
    private Description description = null;
    private String itemId = null;
    private static final String[] strings;
    public static final String TASK_ITEM_TAG;

    public DecryptedData getDecryptedData() {
        return this.decryptedData;
    }

    public void setDecryptedData(DecryptedData dsd) {
        this.decryptedData = dsd;
    }

    public Result getResult() {
        return this.result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public Description getDescription() {
        return this.description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public String getId() {
        return this.itemId;
    }

    public void setId(String id) {
        this.itemId = id;
    }

    public EncryptedData getEncryptedData() {
        return this.encryptedData;
    }

    public void setEncryptedData(EncryptedData encryptedData) {
        this.encryptedData = encryptedData;
    }

    public static DecryptingTaskItem decode(Node node) throws XmlException {
        DecryptingTaskItem decryptingTaskItem = new DecryptingTaskItem();
        decryptingTaskItem.setNode(node);
        int flag = DataObject.getFlag();
        NamedNodeMap nnm = node.getAttributes();
        Node nidAttrNode = nnm.getNamedItem(strings[5]);

        Node parent;
        if (flag != 0) {
            parent = nidAttrNode;
        } else {
            if (nidAttrNode != null) {
                decryptingTaskItem.setId(nnm.getNamedItem(strings[5]).getNodeValue());
            }

            parent = node;
        }

        NodeList childs = parent.getChildNodes();

        for(int x = 0; x < childs.getLength(); ++x) {
            if (flag != 0) {
                break;
            }

            String nodeName = childs.item(x).getLocalName();
            if (nodeName == null) {
                continue;
            }

            if (nodeName.equals(strings[3])) {
                DecryptedData dsd = DecryptedData.decode(childs.item(x));
                decryptingTaskItem.setDecryptedData(dsd);
            } else if (nodeName.equals(strings[6])) {
                EncryptedData encryptedData = EncryptedData.decode(childs.item(x));
                decryptingTaskItem.setEncryptedData(encryptedData);
            }
        }

        try {
            if (childs.getLength() == 0) {
                throw new XmlException(strings[1]);
            }
        } catch (XmlException ex) {
            throw rethrow(ex);
        }

        return decryptingTaskItem;
    }

    public byte[] encodeXML(String indent, String newLine) {
        XmlWriter2 xw = new XmlWriter2(indent, newLine);
        xw.writeIndented(strings[2]);
        xw.writeAttribute(strings[4], this.itemId);
        xw.writeEmpty(this.modified);
        xw.writeRawBytes(this.encryptedData.encodeXML(indent + "", newLine));
        xw.writeRawBytes(this.decryptedData.encodeXML(indent + "", newLine));
        Result result = this.getResult();
        if (result != null) {
            xw.writeRawBytes(result.encodeXML(indent + "", newLine));
        }

        if (this.description != null) {
            xw.writeRawBytes(this.description.encodeXML(indent + "", newLine));
        }

        xw.writeElement(strings[0]);
        return xw.toByteArray();
    }

    private static XmlException rethrow(XmlException ex) {
        return ex;
    }

    // Builds the string table from the packed data.
    static {
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0012';
        int offset = -1;

        outer:
        while(true) {
            int key = 4;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;

            while(true) {
                char[] chars = chunk.toCharArray();
                int length = chars.length;
                int index = 0;

                do {
                    int mask;
                    switch(index % 7) {
                        case 0:
                            mask = 74;
                            break;
                        case 1:
                            mask = 57;
                            break;
                        case 2:
                            mask = 51;
                            break;
                        case 3:
                            mask = 14;
                            break;
                        case 4:
                            mask = 23;
                            break;
                        case 5:
                            mask = 104;
                            break;
                        default:
                            mask = 58;
                            break;
                    }

                    chars[index] = (char)(chars[index] ^ (key ^ mask));
                    index++;
                } while(index < length);

                String value = new String(chars).intern();

                switch(stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            break;
                        }

                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            continue outer;
                        }

                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0002';
                        offset = -1;
                        break;
                }

                key = 14;
                offset++;
                chunk = packed.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }

        strings = decoded;
        TASK_ITEM_TAG = strings[0];
    }
}
