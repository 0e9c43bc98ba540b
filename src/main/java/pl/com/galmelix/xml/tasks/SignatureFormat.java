/*
 * Holds a signature format value read from a DOM element, and tests format strings
 * case-insensitively against groups of entries in a string table. The static initializer builds
 * that table once into names, and every method and public constant reads from it. decode, isXAdes
 * and isPkcs7 read DataObject.getState(), while isPAdES and isASIC read DataObject.getFlag().
 * Those values decide whether only the first entry of a group is accepted or its further entries
 * as well.
 */
package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.DomSerializer;
import pl.com.galmelix.xml.base.BaseXmlElement;

/**
 * <p>
 * Format sygnatury: PAdES, XAdES, PKCS#7/CMS lub ASiC.
 * </p>
 */
public class SignatureFormat extends BaseXmlElement {
    /**
     * Table of 69 interned strings, filled once by the static initializer and then only read, by
     * index.
     */
    private static final String[] names;
    /**
     * Each VALUE_ constant is set to one fixed entry of names at the end of the static
     * initializer.
     */
    public static final String VALUE_A;
    public static final String VALUE_B;
    public static final String VALUE_C;
    public static final String VALUE_D;
    public static final String VALUE_E;
    public static final String VALUE_F;
    public static final String VALUE_G;
    public static final String VALUE_H;
    public static final String VALUE_H2;
    public static final String VALUE_I;
    public static final String VALUE_I2;
    public static final String VALUE_J;
    public static final String VALUE_J2;
    public static final String VALUE_K;
    public static final String VALUE_K2;
    public static final String VALUE_L;
    public static final String VALUE_L2;
    public static final String VALUE_M;
    public static final String VALUE_M2;
    public static final String VALUE_N;
    public static final String VALUE_N2;
    public static final String VALUE_O;
    public static final String VALUE_O2;
    public static final String VALUE_P;
    public static final String VALUE_P2;
    public static final String VALUE_Q;
    public static final String VALUE_Q2;
    public static final String VALUE_R;
    public static final String VALUE_R2;
    public static final String VALUE_S;
    public static final String VALUE_S2;
    public static final String VALUE_T;
    public static final String VALUE_U;
    public static final String VALUE_V2;
    public static final String VALUE_W;
    public static final String VALUE_X;
    public static final String VALUE_Y;
    public static final String VALUE_Z;

    /**
     * Passes the inherited encryptNamed the same table entry that VALUE_H2 holds, together with
     * both arguments unchanged.
     */
    public byte[] encodeXML(String str, String str2) {
        return encryptNamed(names[65], str, str2);
    }

    /**
     * Accepts only a node whose local name equals table entry 25, and otherwise throws with entry
     * 21 as the message.
     */
    public static SignatureFormat decode(Node node) throws XmlException {
        SignatureFormat signatureFormat;
        Node item;
        // When state is zero, the element's text is ignored and the value stays empty.
        int state = DataObject.getState();
        if (node.getLocalName().equals(names[25])) {
            signatureFormat = new SignatureFormat();
            signatureFormat.setNode(node);
            // Only the first child is read, so the value comes from the first text node and any
            // further children are not read.
            item = node.getChildNodes().item(0);
            try {
                if (state != 0 && item != null) {
                    signatureFormat.setValue(DomSerializer.unwrap(item.getNodeValue()));
                } else {
                    signatureFormat.setValue("");
                }
                return signatureFormat;
            } catch (XmlException xml) {
                // rethrow returns its argument, so the caller receives the exception
                // DomSerializer.unwrap threw, with its original stack trace.
                throw rethrow(xml);
            }
        }
        throw new XmlException(names[21]);
    }

    /**
     * Entry 16 matches whatever the state is, and entries 55, 51, 7, 31, 0, 14, 59, 53, 39, 18 and
     * 61 match only when state is nonzero, so there are 12 names in all.
     */
    public static boolean isXAdes(String str) {
        int state = DataObject.getState();
        if (!str.equalsIgnoreCase(names[16]) && !(state != 0 && str.equalsIgnoreCase(names[55]))
                && !(state != 0 && str.equalsIgnoreCase(names[51])) && !(state != 0 && str.equalsIgnoreCase(names[7]))
                && !(state != 0 && str.equalsIgnoreCase(names[31])) && !(state != 0 && str.equalsIgnoreCase(names[0]))
                && !(state != 0 && str.equalsIgnoreCase(names[14])) && !(state != 0 && str.equalsIgnoreCase(names[59]))
                && !(state != 0 && str.equalsIgnoreCase(names[53])) && !(state != 0 && str.equalsIgnoreCase(names[39]))
                && !(state != 0 && str.equalsIgnoreCase(names[18])) && !(state != 0 && str.equalsIgnoreCase(names[61]))) {
            return false;
        }
        return true;
    }

    static {
        // Odszyfrowanie tablicy napisów: kolejne fragmenty są odkodowywane operacją XOR
        String[] strArr = new String[69];
        // Each buffer holds records of the form length character followed by that many characters,
        // except the first record, whose length is the preset chunkLength.
        String str = "";
        int length = str.length();
        int pos = -1;
        int count = 0;
        int chunkLength = 13;
        int key = 94;
        boolean lastPart = false;
        while (true) {
            pos++;
            // pos was just advanced past the length character, so the chunk starts right after it.
            String substring = str.substring(pos, pos + chunkLength);
            char[] chars = substring.toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by index, so characters 0 and 7 of a chunk
                // use the same mask.
                switch (index % 7) {
                    case 0:
                        mask = 10;
                        break;
                    case 1:
                        mask = 22;
                        break;
                    case 2:
                        mask = 24;
                        break;
                    case 3:
                        mask = 99;
                        break;
                    case 4:
                        mask = 59;
                        break;
                    case 5:
                        mask = 77;
                        break;
                    default:
                        mask = 71;
                        break;
                }
                // Each character is XORed with key ^ mask, for example 94 ^ 10 = 84 for character
                // 0 of the first buffer, and 19 ^ 10 = 25 for character 0 of the second.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning lets equal entries share a single String instance.
            strArr[count] = new String(chars).intern();
            count++;
            // Moves pos onto the length character of the next record. With a first chunk of 13,
            // pos becomes 13, the length is read there, and the next chunk starts at 14.
            pos += chunkLength;
            if (pos < length) {
                chunkLength = str.charAt(pos);
                continue;
            }
            // After the first buffer ends, the loop goes on through the second one. lastPart stops
            // it after that second buffer.
            if (lastPart) {
                break;
            }
            // druga część danych używa innego klucza
            str = "";
            length = str.length();
            chunkLength = 17;
            pos = -1;
            key = 19;
            lastPart = true;
        }
        names = strArr;
        VALUE_A = names[29];
        VALUE_B = names[60];
        VALUE_C = names[36];
        VALUE_D = names[3];
        VALUE_E = names[20];
        VALUE_F = names[57];
        VALUE_G = names[13];
        VALUE_H = names[66];
        VALUE_H2 = names[65];
        VALUE_I = names[56];
        VALUE_I2 = names[22];
        VALUE_J = names[17];
        VALUE_J2 = names[1];
        VALUE_K = names[43];
        VALUE_K2 = names[32];
        VALUE_L = names[6];
        VALUE_L2 = names[48];
        VALUE_M = names[24];
        VALUE_M2 = names[49];
        VALUE_N = names[63];
        VALUE_N2 = names[12];
        VALUE_O = names[26];
        VALUE_O2 = names[23];
        VALUE_P = names[27];
        VALUE_P2 = names[58];
        VALUE_Q = names[4];
        VALUE_Q2 = names[50];
        VALUE_R = names[28];
        VALUE_R2 = names[44];
        VALUE_S = names[15];
        VALUE_S2 = names[54];
        VALUE_T = names[46];
        VALUE_U = names[5];
        VALUE_V2 = names[40];
        VALUE_W = names[8];
        VALUE_X = names[41];
        VALUE_Y = names[33];
        VALUE_Z = names[62];
    }

    private static XmlException rethrow(XmlException xml) {
        return xml;
    }

    /**
     * Entry 19 always matches, while entries 52, 64, 9, 68, 45, 11 and 47 match only when state is
     * nonzero.
     */
    public static boolean isPkcs7(String str) {
        int state = DataObject.getState();
        if (!str.equalsIgnoreCase(names[19]) && !(state != 0 && str.equalsIgnoreCase(names[52]))
                && !(state != 0 && str.equalsIgnoreCase(names[64])) && !(state != 0 && str.equalsIgnoreCase(names[9]))
                && !(state != 0 && str.equalsIgnoreCase(names[68])) && !(state != 0 && str.equalsIgnoreCase(names[45]))
                && !(state != 0 && str.equalsIgnoreCase(names[11])) && !(state != 0 && str.equalsIgnoreCase(names[47]))) {
            return false;
        }
        return true;
    }

    /**
     * This check is reversed compared with the state checks. Entry 34 always matches, while
     * entries 10, 37, 35 and 67 match only when the flag is zero.
     */
    public static boolean isPAdES(String str) {
        int flag = DataObject.getFlag();
        if (!str.equalsIgnoreCase(names[34]) && !(flag == 0 && str.equalsIgnoreCase(names[10]))
                && !(flag == 0 && str.equalsIgnoreCase(names[37])) && !(flag == 0 && str.equalsIgnoreCase(names[35]))
                && !(flag == 0 && str.equalsIgnoreCase(names[67]))) {
            return false;
        }
        return true;
    }

    /**
     * Entry 42 always matches, while entries 38, 30 and 2 match only when the flag is zero.
     */
    public static boolean isASIC(String str) {
        int flag = DataObject.getFlag();
        if (!str.equalsIgnoreCase(names[42]) && !(flag == 0 && str.equalsIgnoreCase(names[38]))
                && !(flag == 0 && str.equalsIgnoreCase(names[30]))
                && !(flag == 0 && str.equalsIgnoreCase(names[2]))) {
            return false;
        }
        return true;
    }
}
