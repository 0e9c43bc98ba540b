package pl.com.galmelix.xml.tasks.dataobjects;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.XmlParseException;
import pl.com.galmelix.xml.tasks.Base64Binary;
import pl.com.galmelix.xml.tasks.DataObject;
import pl.com.galmelix.xml.tasks.URI;

public class FileDataObject extends DataObject {
    
    public static String tagName;
    
    private final static String[] labels;
    
    public byte[] encode(String rotorKey, String encoding) {
        return encodeXML(tagName, rotorKey, encoding);
    }

    public static FileDataObject parse(Node xml) throws pl.com.galmelix.xml.XmlException {
        FileDataObject file = new FileDataObject();
        int[] marker = EntityBase.getMarker();
        file.setNode(xml);
        NodeList list = xml.getChildNodes();
        for (int i = 0; i < list.getLength() && marker == null; i++) {
            String localName = list.item(i).getLocalName();
            if (localName == null) {
                continue;
            }
            // the first URI or Base64 child ends the scan
            if (localName.equals(labels[2])) {
                URI url = URI.decode(list.item(i));
                file.setURI(url);
                break;
            }
            if (localName.equals(labels[4])) {
                Base64Binary base64 = Base64Binary.decode(list.item(i));
                file.setBase64Binary(base64);
                break;
            }
        }
        if (list.getLength() == 0) {
            final StringBuilder _builder = new StringBuilder();
            final String invoke = labels[3];
            _builder.append(invoke);
            _builder.append(tagName);
            _builder.append(labels[1]);
            XmlParseException exception = new XmlParseException(_builder.toString());
            throw exception;
        }
        return file;
    }

    private static XmlParseException passThrough(XmlParseException exception) {
        return exception;
    }

    // decodes the label table
    static {
        final int[] mask = {60, 45, 47, 103, 51, 60, 36};
        String[] decoded = new String[5];
        int count = 0;
        String src = "";
        int srcLen = src.length();
        char partLen = '\u000b';
        int srcOffset = -1;
        outer:
        while (true) {
            int key = 68;
            srcOffset++;
            String part = src.substring(srcOffset, srcOffset + partLen);
            int mode = -1;
            while (true) {
                char[] s = part.toCharArray();
                int k = 0;
                do {
                    s[k] = (char) (s[k] ^ (key ^ mask[k % 7]));
                    k++;
                } while (k < s.length);
                String decode = new String(s).intern();
                if (mode == 0) {
                    decoded[count++] = decode;
                    if ((srcOffset += partLen) < srcLen) {
                        partLen = src.charAt(srcOffset);
                    } else {
                        break outer;
                    }
                } else {
                    decoded[count++] = decode;
                    if ((srcOffset += partLen) < srcLen) {
                        partLen = src.charAt(srcOffset);
                        continue outer;
                    }
                    src = "";
                    srcLen = src.length();
                    partLen = '\u0018';
                    srcOffset = -1;
                }
                key = 126;
                srcOffset++;
                part = src.substring(srcOffset, srcOffset + partLen);
                mode = 0;
            }
        }
        labels = decoded;
        tagName = labels[0];
    }
}
