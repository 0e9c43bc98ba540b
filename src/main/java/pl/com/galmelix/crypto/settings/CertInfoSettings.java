/*
 * Carries a certificate's issuer, subject and serial number and moves them to and from XML. The
 * static initializer fills an eight-entry tag table, and each instance picks its three element
 * names from that table according to which constructor ran. toBytes writes the fields between
 * opening and closing root tags, and parse fills a new instance from a DOM node. Both read
 * Settings.getNodeHolders(), and when it returns non-null they handle only part of the data.
 */
package pl.com.galmelix.crypto.settings;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.xml.DomSerializer;
import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

public class CertInfoSettings {

    public static final String rootTag;

    private String subjectTag;
    private String issuerTag;
    private String serialTag;

    private String subject;
    private String issuer;
    private String serial;

    /**
     * Indices 0 to 7 are filled in order from two packed strings decoded with keys 125 and 84;
     * index 5 also becomes rootTag.
     */
    private static final String[] tags;
    static {
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int length = packed.length();
        int chunkLength = 7;
        // Starting at -1 lets the first offset++ land on 0, so the first chunk is a fixed 7
        // characters. After a chunk, the character at the new offset holds the next chunk's
        // length, and offset++ steps past it. For example, the first chunk is taken from 0 to 7,
        // its length character sits at 7, and the next chunk starts at 8.
        int offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decode(packed.substring(offset, offset + chunkLength), 125);
            offset += chunkLength;
            if (offset >= length) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        // The second packed string continues filling decoded where the first left off, using its
        // own key.
        packed = "";
        length = packed.length();
        chunkLength = 7;
        offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decode(packed.substring(offset, offset + chunkLength), 84);
            offset += chunkLength;
            if (offset >= length) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        tags = decoded;
        rootTag = tags[5];
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        // a single character is decoded before the length is checked
        do {
            int salt;
            // Salts repeat every seven characters, and each character is XORed with key XOR salt,
            // so the same chunk always gives the same string.
            switch (i % 7) {
            case 0:
                salt = 4;
                break;
            case 1:
                salt = 33;
                break;
            case 2:
                salt = 110;
                break;
            case 3:
                salt = 10;
                break;
            case 4:
                salt = 84;
                break;
            case 5:
                salt = 38;
                break;
            default:
                salt = 118;
                break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ salt));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    /**
     * Uses tags 6, 1 and 7 as element names, while the no-argument constructor uses 0, 3 and 4.
     */
    public CertInfoSettings(KeyCertInfo certInfo) {
        subjectTag = tags[6];
        issuerTag = tags[1];
        serialTag = tags[7];
        subject = null;
        issuer = null;
        serial = null;

        setIssuer(certInfo.getBasicIssuer());
        setSubject(certInfo.getBasicSubject());
        setSerial(certInfo.getSerial());
    }

    public CertInfoSettings() {
        subjectTag = tags[0];
        issuerTag = tags[3];
        serialTag = tags[4];
        subject = null;
        issuer = null;
        serial = null;
    }

    /**
     * @return the issuer
     */
    public String getIssuer() {
        return issuer;
    }

    /**
     * @param issuer the issuer to set
     */
    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    /**
     * @return the serial
     */
    public String getSerial() {
        return serial;
    }

    /**
     * @param serial the serial to set
     */
    public void setSerial(String serial) {
        this.serial = serial;
    }

    /**
     * @return the subject
     */
    public String getSubject() {
        return subject;
    }

    /**
     * @param subject the subject to set
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Each non-null field goes through the same three writer calls with its own tag field. The
     * subject is always considered last, and the result is closed with rootTag.
     */
    public byte[] toBytes(String prefix) throws Exception {
        XmlWriter2 xw = new XmlWriter2("", prefix);
        NodeHolder[] holders = Settings.getNodeHolders();
        xw.writeIndentedLine(tags[2], true);
        String value = issuer;
        // with holders present only the subject element is considered, guarded by the issuer
        if (holders == null) {
            if (value != null) {
                xw.writeIndentedLine(issuerTag, false);
                xw.writeEscaped(issuer);
                xw.writeElement(issuerTag);
            }
            value = serial;
            if (value != null) {
                xw.writeIndentedLine(serialTag, false);
                xw.writeEscaped(serial);
                xw.writeElement(serialTag);
            }
            value = subject;
        }
        if (value != null) {
            xw.writeIndentedLine(subjectTag, false);
            xw.writeEscaped(subject);
            xw.writeElement(subjectTag);
        }
        xw.writeElement(tags[5]);
        return xw.toByteArray();
    }

    /**
     * Built with the no-argument constructor, so matching uses tags 0, 3 and 4.
     */
    public static CertInfoSettings parse(Node node) throws XmlException {
        CertInfoSettings res = new CertInfoSettings();
        NodeHolder[] holders = Settings.getNodeHolders();
        Node cur;
        NodeList nodes = node.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            String localName = nodes.item(i).getLocalName();
            // with holders present only the first child is read
            if (holders != null) {
                if (localName.equals(res.subjectTag)) {
                    cur = nodes.item(i).getChildNodes().item(0);
                    res.setIssuer(DomSerializer.unwrap(cur.getNodeValue()));
                }
                break;
            }
            // DOM text and other non-element nodes usually report a null local name, and they are
            // skipped here.
            if (localName == null) {
                continue;
            }
            // Each field takes the value of its element's first child node, and a repeated element
            // overwrites the earlier value.
            if (localName.equals(res.subjectTag)) {
                res.setSubject(DomSerializer.unwrap(
                    nodes.item(i).getChildNodes().item(0).getNodeValue())
                    );
            }
            if (nodes.item(i).getLocalName().equals(res.serialTag)) {
                res.setSerial(DomSerializer.unwrap(
                    nodes.item(i).getChildNodes().item(0).getNodeValue())
                    );
            }
            if (nodes.item(i).getLocalName().equals(res.issuerTag)) {
                cur = nodes.item(i).getChildNodes().item(0);
                res.setIssuer(DomSerializer.unwrap(cur.getNodeValue()));
            }
        }
        return res;
    }
}
