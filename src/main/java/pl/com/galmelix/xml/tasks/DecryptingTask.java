package pl.com.galmelix.xml.tasks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

public class DecryptingTask extends NodeHolder {
    private List<DecryptingTaskItem> decryptingTaskItems = new ArrayList<>();
    private String decryptingCertSerial = null;

    private static final String[] strings;
    public static final String TASK_TAG;

    public List<DecryptingTaskItem> getDecryptingTaskItems() {
        return this.decryptingTaskItems;
    }

    public void setDecryptingTaskItems(List<DecryptingTaskItem> decryptingTaskItems) {
        this.decryptingTaskItems = decryptingTaskItems;
    }

    public String getDecryptingCertSerial() {
        return this.decryptingCertSerial;
    }

    public void setDecryptingCertSerial(String decryptingCertSerial) {
        this.decryptingCertSerial = decryptingCertSerial;
    }


    public byte[] encodeXML(String indent, String newLine) {
        int state = DataObject.getState();
        XmlWriter2 xw = new XmlWriter2(indent, newLine);
        xw.writeIndentedLine(strings[3], modified);
        Iterator iterator = this.decryptingTaskItems.iterator();

        DecryptingTaskItem item;
        do {
            if (!iterator.hasNext()) {
                xw.writeElement(strings[0]);
                return xw.toByteArray();
            }

            item = (DecryptingTaskItem)iterator.next();
            xw.writeRawBytes(item.encodeXML(indent + "", newLine));
        } while(state != 0);

        return xw.toByteArray();
    }

    public static DecryptingTask decode(Node node) throws XmlException {
        DecryptingTask task = new DecryptingTask();
        task.setNode(node);
        int state = DataObject.getState();
        NodeList childs = node.getChildNodes();

        for(int x = 0; x < childs.getLength(); ++x) {
            if (state == 0) {
                break;
            }

            String nodeName = childs.item(x).getLocalName();
            if (nodeName == null) {
                continue;
            }

            if (nodeName.equals(strings[1])) {
                DecryptingTaskItem decryptingTaskItem = DecryptingTaskItem.decode(childs.item(x));
                task.decryptingTaskItems.add(decryptingTaskItem);
            }
        }

        try {
            if (childs.getLength() == 0) {
                throw new XmlException(strings[2]);
            } else {
                return task;
            }
        } catch (XmlException ex) {
            throw rethrow(ex);
        }
    }

    private static XmlException rethrow(XmlException ex) {
        return ex;
    }

    // Builds the string table from the packed data.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000e';
        int offset = -1;

        outer:
        while(true) {
            int key = 98;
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
                            mask = 84;
                            break;
                        case 1:
                            mask = 30;
                            break;
                        case 2:
                            mask = 81;
                            break;
                        case 3:
                            mask = 3;
                            break;
                        case 4:
                            mask = 56;
                            break;
                        case 5:
                            mask = 14;
                            break;
                        default:
                            mask = 13;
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
                        chunkLength = '+';
                        offset = -1;
                        break;
                }

                key = 121;
                offset++;
                chunk = packed.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }

        strings = decoded;
        TASK_TAG = strings[0];
    }
}
