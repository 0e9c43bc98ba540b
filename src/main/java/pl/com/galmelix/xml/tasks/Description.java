package pl.com.galmelix.xml.tasks;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import pl.com.galmelix.xml.DomSerializer;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;
import pl.com.galmelix.xml.base.XmlTextElement;

public class Description extends XmlTextElement {
    private String code;
    private static final String[] strings;
    public static final String DESCRIPTION_TAG;

    public Description() {
    }

    public Description(String description, int code) {
        this.value = description;
        this.code = Integer.toString(code);
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public byte[] encodeXML(String indent, String newLine) {
        int state = DataObject.getState();
        XmlWriter2 xw = new XmlWriter2(indent, newLine);
        xw.writeIndented(strings[0]);
        String text = this.code;
        if (state != 0) {
            if (text != null) {
                xw.writeAttribute(strings[3], this.code);
            }

            xw.writeEmpty(this.modified);
            if (state == 0) {
                return xw.toByteArray();
            }

            text = this.value;
        }

        if (text != null) {
            xw.writeEscaped(this.value);
        }

        xw.writeElement(strings[0]);
        return xw.toByteArray();
    }

    public static Description decode(Node node) throws XmlException {
        int flag = DataObject.getFlag();
        String localName = node.getLocalName();
        if (!localName.equals(strings[2])) {
            throw new XmlException(strings[4]);
        } else {
            Description description = new Description();
            description.setNode(node);
            NamedNodeMap nnm = node.getAttributes();
            Node codeAttrNode = nnm.getNamedItem(strings[1]);

            Node parent;
            if (flag != 0) {
                parent = codeAttrNode;
            } else {
                if (codeAttrNode != null) {
                    description.setCode(nnm.getNamedItem(strings[3]).getNodeValue());
                }

                parent = node;
            }

            Node value = parent.getChildNodes().item(0);
            if (flag == 0 && value != null) {
                description.setValue(DomSerializer.unwrap(value.getNodeValue()));
                return description;
            }

            description.setValue("");
            return description;
        }
    }

    private static XmlException rethrow(XmlException ex) {
        return ex;
    }

    // Builds the string table from the packed data.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000b';
        int offset = -1;

        outer:
        while(true) {
            int key = 90;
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
                            mask = 125;
                            break;
                        case 1:
                            mask = 86;
                            break;
                        case 2:
                            mask = 114;
                            break;
                        case 3:
                            mask = 16;
                            break;
                        case 4:
                            mask = 79;
                            break;
                        case 5:
                            mask = 72;
                            break;
                        default:
                            mask = 64;
                            break;
                    }

                    chars[index] = (char)(chars[index] ^ (key ^ mask));
                    index++;
                } while(index < length);

                String decodedValue = new String(chars).intern();

                switch(stage) {
                    case 0:
                        decoded[count++] = decodedValue;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            break;
                        }

                        break outer;
                    default:
                        decoded[count++] = decodedValue;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            continue outer;
                        }

                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0004';
                        offset = -1;
                        break;
                }

                key = 105;
                offset++;
                chunk = packed.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }

        strings = decoded;
        DESCRIPTION_TAG = strings[0];
    }
}
