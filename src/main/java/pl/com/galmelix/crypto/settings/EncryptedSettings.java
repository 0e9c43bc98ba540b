package pl.com.galmelix.crypto.settings;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.crypto.library.properties.CertificateProperties;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter;
import pl.com.galmelix.xml.base.BaseXmlElement;

public class EncryptedSettings {

    private static final String[] STRINGS;
    public static final String DEFAULT_KEY;

    private static String NODE_NAME;
    private CryptoSettings encryptor = null;
    private String secret;

    static {
        // расшифровка строковых констант
        String[] decoded = new String[4];
        int count = unpack("", '\t', 44, decoded, 0);
        unpack("", '\u0004', 43, decoded, count);
        STRINGS = decoded;
        DEFAULT_KEY = STRINGS[0];
        NODE_NAME = STRINGS[2];
    }

    public CryptoSettings getEncryptor() {
        return encryptor;
    }

    public void setEncryptor(CryptoSettings encryptor) {
        this.encryptor = encryptor;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public byte[] serialize(String charset) throws Exception {
        XmlWriter xmlWriter = new XmlWriter("", charset);
        xmlWriter.writeIndentedLine(STRINGS[1], true);
        xmlWriter.writeIndented(DEFAULT_KEY);
        xmlWriter.writeEmpty(true);
        if (encryptor != null) {
            xmlWriter.writeRawBytes(encryptor.encrypt(charset));
        }
        xmlWriter.writeIndentedLine(NODE_NAME, false);
        xmlWriter.writeEscaped(secret);
        xmlWriter.writeElement(NODE_NAME);
        xmlWriter.writeElement(DEFAULT_KEY);
        return xmlWriter.toByteArray();
    }

    public static EncryptedSettings parse(Node node) throws XmlException {
        EncryptedSettings ss = new EncryptedSettings();
        NodeList nodes = node.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {

            //все наши параметры хранятся в тегах
            Node element = nodes.item(i);
            String tagName = element.getLocalName();
            if (tagName == null) {
                continue;
            }

            //взаимодействуем с узлами
            if (tagName.equals(NODE_NAME)) {
                Node textNode = nodes.item(i).getChildNodes().item(0);
                ss.setSecret(BaseXmlElement.nodeValueOrEmpty(textNode));
            } else if (nodes.item(i).getLocalName().equals(STRINGS[3])) {
                ss.setEncryptor(CryptoSettings.fromXml(nodes.item(i)));
            }
        }
        return ss;
    }

    public CertificateProperties toProperties() {
        CertificateProperties ret = new CertificateProperties();
        ret.setPolicy(secret);
        return ret;
    }

    private static int unpack(String packed, int firstLength, int key, String[] out, int count) {
        int length = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            int index = 0;
            do {
                chars[index] ^= (char) (key ^ mask(index));
                index++;
            } while (index < chars.length);
            out[count++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length()) {
                return count;
            }
            length = packed.charAt(pos);
            pos++;
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 24;
            case 1:
                return 124;
            case 2:
                return 111;
            case 3:
                return 94;
            case 4:
                return 49;
            case 5:
                return 87;
            default:
                return 127;
        }
    }

}
