package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

public class RevocationInfo extends NodeHolder {

    private CRL crl;

    public CRL getCrl() {
        return crl;
    }

    private OCSPResponse ocspResponse;

    /**
     * Zwraca wartość pola ocspResponse.
     *
     * @return
     */
    public OCSPResponse getOcspResponse() {
        return ocspResponse;
    }

    /**
     * Ustawia wartość pola crl.
     *
     * @param crl
     */
    public void setCrl(CRL crl) {
        this.crl = crl;
    }

    /**
     * Ustawia wartość pola ocspResponse.
     *
     * @param ocspResponse
     */
    public void setOcspResponse(OCSPResponse ocspResponse) {
        this.ocspResponse = ocspResponse;
    }

    /**
     * Koduje pole xml i inne pola obiektu RevocationInfo.
     *
     * @param path wejściowa ścieżka wcięcia - dla ładnego formatowania
     * @param enc wejściowe oznaczenie kodowania wynikowego tekstu xml
     */
    public byte[] encodeXML(String path, String enc) {
        XmlWriter2 writer = new XmlWriter2(path, enc);
        int flag = DataObject.getFlag();
        writer.writeIndentedLine(lookupKeys[3], modified);
        String childPath = path + "";
        if (!(flag != 0) && crl != null) {
            writer.writeRawBytes(crl.encodeXML(childPath, enc));
        }
        if (ocspResponse != null) {
            writer.writeRawBytes(ocspResponse.encodeXML(childPath, enc));
        }
        writer.writeElement(lookupKeys[2]);
        return writer.toByteArray();
    }

    /**
     * Odbicie encodeXML().<br>
     * Konstruuje obiekt RevocationInfo na podstawie otrzymanego node'a przesłanego
     * jako parametr.
     *
     * @param node
     * @return
     * @throws XmlException
     */
    public static RevocationInfo decode(Node node) throws XmlException {
        RevocationInfo result = new RevocationInfo();
        int state = DataObject.getState();
        result.setNode(node);
        NodeList children = node.getChildNodes();
        if (state != 0) {
            // przetwarzanie kończy się na pierwszym rozpoznanym elemencie
            for (int c = 0; c < children.getLength(); c++) {
                String nodename = children.item(c).getLocalName();
                if (nodename == null) {
                    continue;
                }
                if (nodename.equals(lookupKeys[4])) {
                    result.setCrl(CRL.decode(children.item(c)));
                    break;
                }
                if (nodename.equals(lookupKeys[1])) {
                    result.setOcspResponse(OCSPResponse.decode(children.item(c)));
                    break;
                }
            }
        }
        if (children.getLength() == 0) {
            throw new XmlException(lookupKeys[0]);
        }
        return result;
    }

    public static final String tagName;

    private static final String[] lookupKeys;

    // Dekodowanie tablicy napisów klasy
    static {
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '+';
        int position = -1;
        outer:
        while (true) {
            int key = 30;
            position++;
            String part = packed.substring(position, position + partLength);
            int stage = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 56;
                            break;
                        case 1:
                            mask = 39;
                            break;
                        case 2:
                            mask = 13;
                            break;
                        case 3:
                            mask = 14;
                            break;
                        case 4:
                            mask = 36;
                            break;
                        case 5:
                            mask = 87;
                            break;
                        default:
                            mask = 126;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                if ((position += partLength) < packedLength) {
                    partLength = packed.charAt(position);
                    if (stage != 0) {
                        continue outer;
                    }
                } else if (stage == 0) {
                    break outer;
                } else {
                    packed = "";
                    packedLength = packed.length();
                    partLength = '\u000e';
                    position = -1;
                }
                key = 31;
                position++;
                part = packed.substring(position, position + partLength);
                stage = 0;
            }
        }
        lookupKeys = decoded;
        tagName = lookupKeys[2];
    }
}
