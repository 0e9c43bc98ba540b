package pl.com.galmelix.xml.tasks;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.crypto.library.archive.ArchiveUris;
import pl.com.galmelix.crypto.library.archive.Status;
import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

public class EArchiwumTaskItem extends NodeHolder {
    public static final String tagName;
    private EArchiwumSignedData signedData = null;
    private EArchiwumSignature signature = null;
    private EarchiwumMetadata metadata = null;
    private ArchiveUris file = null;
    private String id = null;
    private Result result = null;
    private static final String[] strings;

    public String getId() {
        return id;
    }

    public void setId(String newId) {
        id = newId;
    }

    public Result getResult() {
        if (result != null) {
            return result;
        }
        if (file == null) {
            result = new Result(strings[3], Status.NONE.getCode());
            return result;
        }
        result = new Result(file.getLevel().getDescription(), file.getLevel().getCode());
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public void setEArchiwumFile(ArchiveUris file) {
        this.file = file;
    }

    public EArchiwumSignedData getEArchiwumSignedData() {
        return signedData;
    }

    public void setEArchiwumSignedData(EArchiwumSignedData signedData) {
        this.signedData = signedData;
    }

    public EArchiwumSignature getEArchiwumSignature() {
        return signature;
    }

    public void setEArchiwumSignature(EArchiwumSignature signature) {
        this.signature = signature;
    }

    public EarchiwumMetadata getEArchiwumMetadata() {
        return metadata;
    }

    public void setEArchiwumMetadata(EarchiwumMetadata metadata) {
        this.metadata = metadata;
    }

    public static EArchiwumTaskItem decode(Node item) throws XmlException {
        String nodeLocalName;
        Node attribute;
        EArchiwumTaskItem result = new EArchiwumTaskItem();
        result.setNode(item);
        NamedNodeMap attrs = item.getAttributes();
        if ((attribute = attrs.getNamedItem(strings[0])) != null) {
            result.setId(attrs.getNamedItem(strings[1]).getNodeValue());
        }
        NodeList children = item.getChildNodes();
        int j = 0;
        while (j < children.getLength()) {
            nodeLocalName = children.item(j).getLocalName();
            if (nodeLocalName != null) {
                nodeLocalName = children.item(j).getLocalName();
                if (nodeLocalName.equals(strings[2])) {
                    result.setEArchiwumSignature(EArchiwumSignature.decode(children.item(j)));
                } else if (nodeLocalName.equals(strings[5])) {
                    result.setEArchiwumSignedData(EArchiwumSignedData.decode(children.item(j)));
                } else if (nodeLocalName.equals(strings[4])) {
                    result.setEArchiwumMetadata(EarchiwumMetadata.decode(children.item(j)));
                }
            }
            ++j;
        }
        if (children.getLength() == 0) {
            throw new XmlException(strings[7]);
        }
        return result;
    }

    public byte[] encodeXML(String tabu, String lastSeparator) {
        XmlWriter2 xml;
        (xml = new XmlWriter2(tabu, lastSeparator)).writeIndented(strings[6]);
        xml.writeAttribute(strings[1], id);
        xml.writeEmpty(modified);
        xml.writeRawBytes(signedData.encodeXML(tabu + "", lastSeparator));
        xml.writeRawBytes(signature.encodeXML(tabu + "", lastSeparator));
        xml.writeRawBytes(metadata.encodeXML(tabu + "", lastSeparator));
        xml.writeRawBytes(getResult().encodeXML(tabu + "", lastSeparator));
        xml.writeElement(strings[8]);
        return xml.toByteArray();
    }

    static {
        // Decodes the obfuscated string table
        String[] decoded = new String[9];
        int cnt = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u0002';
        int i = -1;
        int key = 7;
        boolean lastPart = false;
        while (true) {
            ++i;
            char[] chars = packed.substring(i, i + partLength).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (key ^ (j % 7 == 0 ? 79 : j % 7 == 1 ? 95 : j % 7 == 2 ? 125 : j % 7 == 3 ? 46 : j % 7 == 4 ? 80 : j % 7 == 5 ? 84 : 6)));
                ++j;
            } while (j < chars.length);
            decoded[cnt++] = new String(chars).intern();
            i += partLength;
            if (i < packedLength) {
                partLength = packed.charAt(i);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            packedLength = packed.length();
            partLength = '.';
            i = -1;
            key = 71;
        }
        strings = decoded;
        tagName = strings[8];
    }
}
