/*
 * Turns a DOM element into a Certificate. The result of DataObject.getState() decides the path:
 * when it is nonzero, decode reads a type attribute and walks the element's children, handing each
 * recognised child to that child type's decode and setter. When it is zero, only the attribute
 * named by table entry 0 is fetched and its children are counted. Every name and message comes
 * from a twelve-entry string table built once in the static initializer. encodeXML forwards to a
 * three-argument overload with entry 4 as the first argument.
 */
package pl.com.galmelix.xml.tasks;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.XmlException;

/**
 * Certificate element with subject, issuer, serial, key usage, validity and binary data.
 */
public class Certificate extends AbstractCertificateType {
    /**
     * Assigned from stringTable[9] at the end of the static initializer, once the table is
     * complete.
     */
    public static final String tagName;

    /**
     * Twelve strings built by the static initializer; the methods below use every index from 0 to
     * 11 at fixed positions.
     */
    private static final String[] stringTable;

    public byte[] encodeXML(String xmlName, String xmlVersion) {
        return encodeXML(stringTable[4], xmlName, xmlVersion);
    }

    /**
     * Always binds the new object to the given node before reading anything. It throws
     * XmlException with entry 11 when the node whose children are scanned has none.
     */
    public static Certificate decode(Node node) throws XmlException {
        int ptr;
        Node localNode, localNode2;
        ptr = DataObject.getState();
        Certificate data = new Certificate();
        data.setNode(node);

        NamedNodeMap attrMap = node.getAttributes();
        // On a nonzero state this lookup only gates the type read; on a zero state the attribute
        // node itself becomes the node whose children are counted.
        localNode = attrMap.getNamedItem(stringTable[0]);
        // a zero state reads the attribute node and skips the child elements
        if (ptr != 0) {
            localNode2 = node;
            if (localNode != null) {
                // Only the presence of the entry-0 attribute is checked before the value of the
                // entry-3 attribute is read.
                String val = attrMap.getNamedItem(stringTable[3]).getNodeValue();
                data.setCertificateType(val);
            }
        } else {
            localNode2 = localNode;
        }
        NodeList children = localNode2.getChildNodes();
        // Because ptr != 0 is part of the loop condition, a zero state examines no child, yet the
        // emptiness check below still runs.
        for (int x = 0; ptr != 0 && x < children.getLength(); x++) {
            String childName = children.item(x).getLocalName();
            // Nodes without a local name, such as text between elements, are skipped.
            if (childName == null) {
                continue;
            }
            // Each recognised name maps to one decode and one setter. A repeated child overwrites
            // the earlier value, and unknown names are ignored.
            if (childName.equals(stringTable[5])) {
                Subject child = Subject.decode(children.item(x));
                data.setSubject(child);
            } else if (childName.equals(stringTable[8])) {
                Issuer child = Issuer.decode(children.item(x));
                data.setIssuer(child);
            } else if (childName.equals(stringTable[7])) {
                Serial child = Serial.decode(children.item(x));
                data.setSerial(child);
            } else if (childName.equals(stringTable[1])) {
                KeyUsage child = KeyUsage.decode(children.item(x));
                data.setKeyUsage(child);
            } else if (childName.equals(stringTable[6])) {
                ValidFrom child = ValidFrom.decode(children.item(x));
                data.setValidFrom(child);
            } else if (childName.equals(stringTable[10])) {
                ValidTo child = ValidTo.decode(children.item(x));
                data.setValidTo(child);
            } else if (childName.equals(stringTable[2])) {
                Base64Binary child = Base64Binary.decode(children.item(x));
                data.setBase64Binary(child);
            }
        }
        // All child nodes count here, including whitespace text, so an element holding only
        // whitespace passes.
        if (children.getLength() == 0) {
            throw new XmlException(stringTable[11]);
        }
        return data;
    }

    // decodes the string table from two blocks of length-prefixed groups
    static {
        String[] table = new String[12];
        String blocks = "";
        int position = 0;
        int groupLength = blocks.length();
        int groupSize = 15;
        int offset = -1;
        int key = 118;
        boolean secondBlock = false;
        // Each pass turns one group into the next table slot. The first group has a fixed length;
        // each later group's length is the code of the character just before it.
        while (true) {
            offset++;
            // offset starts at -1 and is pre-incremented, so each group begins one past its length
            // character.
            String group = blocks.substring(offset, offset + groupSize);
            char[] data = group.toCharArray();
            int length = data.length;
            int x = 0;
            do {
                int i4;
                switch (x % 7) {
                    case 0:
                        i4 = 70;
                        break;
                    case 1:
                        i4 = 108;
                        break;
                    case 2:
                        i4 = 34;
                        break;
                    case 3:
                        i4 = 93;
                        break;
                    case 4:
                        i4 = 63;
                        break;
                    case 5:
                        i4 = 66;
                        break;
                    default:
                        i4 = 70;
                        break;
                }
                // The XOR value is key ^ mask with a seven-position mask cycle; for example,
                // position 1 of the first block uses 118 ^ 108 = 26.
                data[x] = (char) (data[x] ^ (key ^ i4));
                x++;
            } while (x < length);
            String cert = new String(data).intern();
            table[position++] = cert;
            // offset now points at the next length character; while it lies inside the block, that
            // character's code becomes the next group size.
            offset += groupSize;
            if (offset < groupLength) {
                groupSize = blocks.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            // The second block starts over with group size 7 and key 120, and the loop ends once
            // this block is exhausted.
            blocks = "";
            groupLength = blocks.length();
            groupSize = 7;
            offset = -1;
            key = 120;
            secondBlock = true;
        }
        stringTable = table;
        tagName = stringTable[9];
    }
}
