/*
 * Holds an ordered list of Certificate objects and converts it to and from XML. encodeXML writes a
 * header line, an opening line flagged by the inherited modified field, each certificate's own
 * encoded bytes, and finally a closing element. decode keeps only children whose local name equals
 * table entry 5, decoding each through Certificate.decode. Both methods consult
 * DataObject.getState(), and a zero state shortens either one. The six-entry table comes from the
 * same XOR scheme as in Certificate, with different keys and masks.
 */
package pl.com.galmelix.xml.tasks;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.util.StringUtil;
import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

/**
 * Certificate List
 */
public class CertificateList extends NodeHolder {
    /**
     * Set from stringTable[3], the same entry encodeXML passes to writeElement at the end.
     */
    public static final String listTag;

    /**
     * Six strings from the static initializer; indices 0 through 5 are all used.
     */
    private static final String[] stringTable;

    /**
     * The list of certificates.
     */
    private List<Certificate> certificates = new ArrayList<>();

    /**
     * Returns the live backing list, so a caller's edits change what encodeXML writes.
     */
    public List<Certificate> getCertificateList() {
        return certificates;
    }

    /**
     * Copies into the existing list instead of replacing it. Passing the list from
     * getCertificateList empties it, since it is cleared before its own elements are added.
     */
    public void setCertificateList(List<Certificate> certs) {
        certificates.clear();
        certificates.addAll(certs);
    }

    public byte[] encodeXML(String xmlName, String xmlVersion) {
        XmlWriter2 writer = new XmlWriter2(xmlName, xmlVersion);
        int ptr;
        ptr = DataObject.getState();
        // The first text written is built by StringUtil.replace from entries 1 and 4 and the given
        // version.
        String xmlnsValue = StringUtil.replace(stringTable[1], stringTable[4], xmlVersion);
        writer.writeText(xmlnsValue, true);
        writer.writeIndentedLine(stringTable[0], modified);
        int m = 0;
        // A nonzero state writes every entry and then the closing element. An empty list writes
        // only the closing element, whatever the state.
        while (m < certificates.size()) {
            byte[] entryBytes = certificates.get(m).encodeXML(xmlName, xmlVersion);
            writer.writeRawBytes(entryBytes);
            ++m;
            // a zero state stops after the first entry without the closing element
            if (ptr == 0)
                return writer.toByteArray();
        }
        writer.writeElement(CertificateList.stringTable[3]);
        return writer.toByteArray();
    }

    public static CertificateList decode(Node node) throws XmlException {
        int ptr = DataObject.getState();
        CertificateList data = new CertificateList();
        data.setNode(node);
        NodeList children = node.getChildNodes();
        ArrayList<Certificate> certs = new ArrayList<Certificate>();
        int idx = 0;
        // With a zero state the loop body never runs and the method returns before the emptiness
        // check.
        while (ptr != 0 && idx < children.getLength()) {
            String localName = children.item(idx).getLocalName();
            // Matching children are decoded in document order, and the rest are skipped.
            if (localName != null && localName.equals(stringTable[5])) {
                Certificate child = Certificate.decode(children.item(idx));
                certs.add(child);
            }
            ++idx;
        }
        // a zero state returns the list without decoded entries
        if (ptr == 0) {
            return data;
        }
        data.setCertificateList(certs);
        // This check runs after the list is set, so a thrown exception discards an already filled
        // object.
        if (children.getLength() == 0) {
            throw new XmlException(stringTable[2]);
        }
        return data;
    }

    // decodes the string table from two blocks of length-prefixed groups
    static {
        String[] table = new String[6];
        String encodedStrings = "";
        int encodedIndex = 0;
        int totalLength = encodedStrings.length();
        int chunkSize = 15;
        int startOffset = -1;
        int key = 63;
        boolean secondBlock = false;
        // Same group walk as in Certificate: a fixed first chunk length of 15, then lengths taken
        // from the preceding character.
        while (true) {
            startOffset++;
            String currentChunk = encodedStrings.substring(startOffset, startOffset + chunkSize);
            char[] currentCharsLocal = currentChunk.toCharArray();
            int length = currentCharsLocal.length;
            int keyPos = 0;
            do {
                int mask;
                switch (keyPos % 7) {
                    case 0:
                        mask = 65;
                        break;
                    case 1:
                        mask = 17;
                        break;
                    case 2:
                        mask = 89;
                        break;
                    case 3:
                        mask = 86;
                        break;
                    case 4:
                        mask = 27;
                        break;
                    case 5:
                        mask = 107;
                        break;
                    default:
                        mask = 90;
                        break;
                }
                // Example: position 0 of the first block XORs with 63 ^ 65 = 126.
                currentCharsLocal[keyPos] = (char) (currentCharsLocal[keyPos] ^ (key ^ mask));
                ++keyPos;
            } while (keyPos < length);
            String processedStringSnapshot = new String(currentCharsLocal).intern();
            table[encodedIndex++] = processedStringSnapshot;
            startOffset += chunkSize;
            if (startOffset < totalLength) {
                chunkSize = encodedStrings.charAt(startOffset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            // The second block keeps chunk size 15 but switches the key to 88.
            encodedStrings = "";
            totalLength = encodedStrings.length();
            chunkSize = 15;
            startOffset = -1;
            key = 88;
            secondBlock = true;
        }
        stringTable = table;
        listTag = stringTable[3];
    }
}
