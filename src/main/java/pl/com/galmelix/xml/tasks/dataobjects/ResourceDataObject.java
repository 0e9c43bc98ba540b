package pl.com.galmelix.xml.tasks.dataobjects;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.XmlParseException;
import pl.com.galmelix.xml.tasks.Base64Binary;
import pl.com.galmelix.xml.tasks.DataObject;
import pl.com.galmelix.xml.tasks.URI;

public class ResourceDataObject extends DataObject {
    
    public static String tagName;
    
    private final static String[] labels;
    
    public byte[] encode(String rotorKey, String encoding) {
        return encodeXML(tagName, rotorKey, encoding);
    }

    public static ResourceDataObject parse(Node xml) throws pl.com.galmelix.xml.XmlException {
        int[] marker = EntityBase.getMarker();
        ResourceDataObject resource = new ResourceDataObject();
        resource.setNode(xml);
        NodeList list = xml.getChildNodes();
        for (int i = 0; i < list.getLength() && marker == null; i++) {
            String localName = list.item(i).getLocalName();
            if (localName == null) {
                continue;
            }
            // the first URI or Base64 child ends the scan
            if (localName.equals(labels[0])) {
                URI url = URI.decode(list.item(i));
                resource.setURI(url);
                break;
            }
            if (localName.equals(labels[3])) {
                Base64Binary base64 = Base64Binary.decode(list.item(i));
                resource.setBase64Binary(base64);
                break;
            }
        }
        if (list.getLength() == 0) {
            final StringBuilder _builder = new StringBuilder();
            final String invoke = labels[1];
            _builder.append(invoke);
            _builder.append(tagName);
            _builder.append(labels[2]);
            XmlParseException exception = new XmlParseException(_builder.toString());
            throw exception;
        }
        return resource;
    }

    private static XmlParseException passThrough(XmlParseException exception) {
        return exception;
    }

    // decodes the label table
    static {
        final int[] mask = {43, 124, 15, 81, 86, 32, 74};
        String[] decoded = new String[5];
        int count = 0;
        String src = "";
        int srcLen = src.length();
        char partLen = '\u0003';
        int srcOffset = -1;
        outer:
        while (true) {
            int key = 3;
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
                    partLen = '\f';
                    srcOffset = -1;
                }
                key = 5;
                srcOffset++;
                part = src.substring(srcOffset, srcOffset + partLen);
                mode = 0;
            }
        }
        labels = decoded;
        tagName = labels[4];
    }
}
