package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

public class Coordinates extends NodeHolder {

    public static final String tagName;
    private Page page = null;
    private StampLeft stampLeft = null;
    private StampWidth stampWidth = null;
    private StampBottom stampBottom = null;
    private StampHeight stampHeight = null;

    public Coordinates() {
    }

    public byte[] encodeXML(String prefix, String baseUri) {
        int flag = DataObject.getFlag();
        XmlWriter2 writer = new XmlWriter2(prefix, baseUri);
        writer.writeIndentedLine(strings[6], modified);
        if (flag == 0 && page != null) {
            writer.writeRawBytes(page.encodeXML(prefix + "", baseUri));
        }
        if (flag == 0 && stampLeft != null) {
            writer.writeRawBytes(stampLeft.encodeXML(prefix + "", baseUri));
        }
        if (flag == 0 && stampWidth != null) {
            writer.writeRawBytes(stampWidth.encodeXML(prefix + "", baseUri));
        }
        if (flag == 0 && stampBottom != null) {
            writer.writeRawBytes(stampBottom.encodeXML(prefix + "", baseUri));
        }
        if (stampHeight != null) {
            writer.writeRawBytes(stampHeight.encodeXML(prefix + "", baseUri));
        }
        writer.writeElement(strings[2]);
        return writer.toByteArray();
    }

    public static Coordinates decode(Node node) throws XmlException {
        Coordinates element = new Coordinates();
        int flag = DataObject.getFlag();
        element.setNode(node);

        NodeList nodeList = node.getChildNodes();
        int i = 0;

        while (i < nodeList.getLength() && flag == 0) {
            String nodeInternalName = nodeList.item(i).getLocalName();
            if (nodeInternalName != null) {
                if (nodeInternalName.equals(strings[5])) {
                    // check page
                    element.setPage(Page.decode(nodeList.item(i)));
                } else if (nodeList.item(i).getLocalName().equals(strings[7])) {
                    // check stampLeft
                    element.setStampLeft(StampLeft.decode(nodeList.item(i)));
                } else if (nodeList.item(i).getLocalName().equals(strings[4])) {
                    // check stampWidth
                    element.setStampWidth(StampWidth.decode(nodeList.item(i)));
                } else if (nodeList.item(i).getLocalName().equals(strings[1])) {
                    // check stampBottom
                    element.setStampBottom(StampBottom.decode(nodeList.item(i)));
                } else if (nodeList.item(i).getLocalName().equals(strings[0])) {
                    // check stampHeight
                    element.setStampHeight(StampHeight.decode(nodeList.item(i)));
                }
            }
            i++;
        }
        if (nodeList.getLength() == 0) {
            throw new XmlException(strings[3]);
        }
        return element;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page obj) {
        page = obj;
    }

    public StampLeft getStampLeft() {
        return stampLeft;
    }

    public void setStampLeft(StampLeft obj) {
        stampLeft = obj;
    }

    public StampWidth getStampWidth() {
        return stampWidth;
    }

    public void setStampWidth(StampWidth obj) {
        stampWidth = obj;
    }

    public StampBottom getStampBottom() {
        return stampBottom;
    }

    public void setStampBottom(StampBottom obj) {
        stampBottom = obj;
    }

    public StampHeight getStampHeight() {
        return stampHeight;
    }

    public void setStampHeight(StampHeight obj) {
        stampHeight = obj;
    }
    private static final String[] strings;

    // Decodes the obfuscated string table in two passes, each with its own key base.
    static {
        String[] decoded = new String[8];
        int n = 0;

        String different = "";
        int max = "".length();
        char differentHelper = '\u000b';
        int m = -1;
        int base = 1;
        boolean secondPass = false;

        while (true) {
            m++;

            char[] cs = different.substring(m, m + differentHelper).toCharArray();
            int limit = 0;
            do {
                int key;
                switch (limit % 7) {
                    case 0:
                        key = 32;
                        break;
                    case 1:
                        key = 2;
                        break;
                    case 2:
                        key = 51;
                        break;
                    case 3:
                        key = 10;
                        break;
                    case 4:
                        key = 5;
                        break;
                    case 5:
                        key = 87;
                        break;
                    default:
                        key = 38;
                        break;
                }
                cs[limit] = (char) (cs[limit] ^ (base ^ key));
                limit++;
            } while (limit < cs.length);

            decoded[n++] = new String(cs).intern();
            if ((m += differentHelper) < max) {
                differentHelper = different.charAt(m);
                continue;
            }
            if (secondPass) {
                break;
            }
            different = "";
            max = "".length();
            differentHelper = '\u000b';
            m = -1;
            base = 4;
            secondPass = true;
        }

        strings = decoded;
        tagName = strings[2];
    }
}
