/*
 * Reads a crypto configuration from the children of an XML node and records which mode it selects,
 * plus any certificate key info that mode needs. A static initializer first builds a ten-entry
 * string table, and every element name, message key and serialization argument used here is a
 * lookup into it. fromXml sets a state number from the first recognized child element, parses one
 * or a list of certificate entries for the certificate modes, and fails if nothing matched.
 * encrypt hands a string to the inherited serialize method together with a table entry.
 */
package pl.com.galmelix.crypto.settings;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.crypto.engine.texts.MessageManager;
import pl.com.galmelix.xml.XmlException;

/**
 * Crypto settings read from XML.
 */
public class CryptoSettings extends SettingsElement {

    /**
     * Assigned once, when the table is finished, to its fifth entry.
     */
    public static final String defaultValue;

    /**
     * Filled only by the static initializer; indices 0 to 9 are read by fromXml and encrypt.
     */
    private static final String[] constants;

    // Decodes the string table.
    static {
        // Ten slots, matching the highest index (9) read from the table.
        final String[] decoded = new String[10];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        // Length of the first segment; every later segment's length is the character just before
        // it.
        char partLength = '\u001e';
        int pos = -1;
        outer:
        while (true) {
            int key = 10;
            // The pre-increment skips the length character, so the segment begins right after it.
            String part = encoded.substring(++pos, pos + partLength);
            int pass = -1;
            while (true) {
                final char[] chars = part.toCharArray();
                int index = 0;
                do {
                    final int mask;
                    // The mask repeats every seven characters and is combined with the key, e.g.
                    // index 8 gives mask 25 and, with key 10, XOR value 10^25 = 19.
                    switch (index % 7) {
                        case 0:
                            mask = 64;
                            break;
                        case 1:
                            mask = 25;
                            break;
                        case 2:
                            mask = 42;
                            break;
                        case 3:
                            mask = 97;
                            break;
                        case 4:
                            mask = 47;
                            break;
                        case 5:
                            mask = 94;
                            break;
                        default:
                            mask = 2;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                final String value = new String(chars).intern();
                // pass is -1 while reading the first encoded string with key 10 and 0 while
                // reading the second with key 7.
                if (pass == 0) {
                    decoded[count++] = value;
                    if ((pos += partLength) < length) {
                        partLength = encoded.charAt(pos);
                    } else {
                        // The second string is exhausted, so the table is published and the
                        // labelled break leaves both loops.
                        constants = decoded;
                        defaultValue = constants[4];
                        break outer;
                    }
                } else {
                    decoded[count++] = value;
                    if ((pos += partLength) < length) {
                        partLength = encoded.charAt(pos);
                        continue outer;
                    }
                    // The first string is exhausted, so decoding restarts on the second string,
                    // with an initial segment length of 21.
                    encoded = "";
                    length = encoded.length();
                    partLength = '\u0015';
                    pos = -1;
                }
                key = 7;
                part = encoded.substring(++pos, pos + partLength);
                pass = 0;
            }
        }
    }

    /**
     * Reads the settings from the child elements of the given node. The first
     * recognized element decides the state.
     * @param node Crypto node.
     * @return Crypto setting object.
     * @throws XmlException If no element was recognized or a key could not be parsed.
     */
    public static CryptoSettings fromXml(final Node node) throws XmlException {
        final CryptoSettings settings = new CryptoSettings();

        final NodeList nodes = node.getChildNodes();
        // Each matching branch breaks out, so only the first recognized child decides the state
        // and any later ones are ignored.
        for (int i = 0; i < nodes.getLength(); i++) {
            // DOM returns a null local name for text, comment and other non-element nodes, so
            // these are skipped.
            if (nodes.item(i).getLocalName() != null) {
                if (nodes.item(i).getLocalName().equals(constants[3])) {
                    settings.setState(0);
                    break;
                } else if (nodes.item(i).getLocalName().equals(constants[7])) {
                    settings.setState(1);
                    break;
                } else if (nodes.item(i).getLocalName().equals(constants[2])) {
                    settings.setState(2);
                    break;
                } else if (nodes.item(i).getLocalName().equals(constants[0])) {
                    settings.setState(4);
                    break;
                } else if (nodes.item(i).getLocalName().equals(constants[1])) {
                    settings.setState(3);
                    // Parse failures propagate out of fromXml unchanged.
                    settings.setKey(CertInfoSettings.parse(nodes.item(i)));
                    break;
                } else if (nodes.item(i).getLocalName().equals(constants[5])) {
                    // Only children named by constants[6] are collected, in document order; if
                    // there are none, state 5 is still set with an empty list.
                    final NodeList multicerts = nodes.item(i).getChildNodes();
                    final List<CertInfoSettings> keys = new ArrayList<CertInfoSettings>();
                    for (int j = 0; j < multicerts.getLength(); j++) {
                        if (multicerts.item(j).getLocalName() != null) {
                            if (multicerts.item(j).getLocalName().equals(constants[6])) {
                                final Node certNode = multicerts.item(j);
                                keys.add(CertInfoSettings.parse(certNode));
                            }
                        }
                    }
                    settings.setState(5);
                    settings.setKeys(keys);
                    break;
                }
            }
        }
        
        // -1 is treated as meaning that no recognized child element was found.
        if (settings.getState() == -1) {
            throw new XmlException(MessageManager.getMessage(constants[8]));
        }
        
        return settings;
    }

    /**
     * Encrypts the given string.
     * @param param String to be encrypted.
     * @return Result.
     * @throws java.lang.Exception On problem.
     */
    public byte[] encrypt(final String param) throws Exception {
        // The tenth table entry is passed as the first argument to the inherited serialize method.
        return this.serialize(constants[9], param);
    }

}
