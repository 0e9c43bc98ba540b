package pl.com.galmelix.xml.tasks;

import java.math.BigInteger;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.DomSerializer;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.base.BaseXmlElement;

public class Serial extends BaseXmlElement {
    public static boolean hexFormat;

    public static final String tagName;

    private static final String[] lookupKeys;

    // Dekodowanie tablicy napisów klasy
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '#';
        int position = -1;
        outer:
        while (true) {
            int key = 78;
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
                            mask = 99;
                            break;
                        case 1:
                            mask = 50;
                            break;
                        case 2:
                            mask = 99;
                            break;
                        case 3:
                            mask = 3;
                            break;
                        case 4:
                            mask = 13;
                            break;
                        case 5:
                            mask = 82;
                            break;
                        default:
                            mask = 50;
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
                    partLength = '\u0006';
                    position = -1;
                }
                key = 93;
                position++;
                part = packed.substring(position, position + partLength);
                stage = 0;
            }
        }
        lookupKeys = decoded;
        tagName = lookupKeys[2];
        hexFormat = false;
    }

    /**
     * Konstruktor. Konwersja hex jest ustawiana w zależności od flagi hexFormat.
     */
    public Serial(String serialStr) {
        setValue(serialStr);
    }

    /**
     * Ustawia wartość pola value.<br>
     * Dokonywana jest konwersja na systemy heksa (HexBinary). Konwersja jest
     * realizowana tylko jeśli flaga hexFormat jest ustawiona na prawdę podczas
     * wywołania tej metody i tylko dla wartości pasujących do wzorca liczby.
     *
     * @param value
     */
    @Override
    public void setValue(String value) {
        int state = DataObject.getState();
        if (hexFormat) {
            String converted = value;
            if (state != 0) {
                converted = converted.matches(lookupKeys[3]) ? new BigInteger(value).toString(16) : value;
            }
            this.value = converted;
            if (state != 0) {
                return;
            }
        }
        this.value = value;
    }

    /**
     * Koduje pole xml i inne pola obiektu Serial.
     *
     * @param path wejściowa ścieżka wcięcia - dla ładnego formatowania
     * @param enc wejściowe oznaczenie kodowania wynikowego tekstu xml
     */
    public byte[] encodeXML(String path, String enc) {
        return encryptNamed(lookupKeys[2], path, enc);
    }

    public Serial() {
    }

    /**
     * Odbicie encodeXML().<br>
     * Konstruuje obiekt Serial na podstawie otrzymanego node'a przesłanego jako
     * parametr.
     *
     * @param node
     * @return
     * @throws XmlException
     */
    public static Serial decode(Node node) throws XmlException {
        Serial result;
        Node rootnode;
        int state = DataObject.getState();
        String localName = node.getLocalName();
        if (localName.equals(lookupKeys[1])) {
            result = new Serial();
        } else {
            throw new XmlException(lookupKeys[0]);
        }
        result.setNode(node);
        rootnode = node.getChildNodes().item(0);
        if (state != 0) {
            if (rootnode != null) {
                result.setValue(DomSerializer.unwrap(rootnode.getNodeValue()));
                return result;
            }
        }
        result.setValue("");
        return result;
    }

}
