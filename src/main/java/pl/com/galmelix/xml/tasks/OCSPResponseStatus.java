/*
 * Wraps the text value of an OCSP response status element. The static block fills a table of three
 * names once at class load. decode accepts only a node whose local name matches slot 0, takes its
 * first child's value through DomSerializer.unwrap and keeps the node, while encodeXML passes the
 * slot 1 name to the inherited encryptNamed together with the caller's prefix and namespace.
 */
package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.DomSerializer;
import pl.com.galmelix.xml.base.BaseXmlElement;

public class OCSPResponseStatus extends BaseXmlElement {
    /**
     * Taken from slot 0, the same name decode accepts.
     */
    public static final String elementName;
    private static final String[] tags;

    static {
        // the element names are stored packed and xor-masked
        String[] arrstring = new String[3];
        int n = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first chunk has 18 characters; each later length is read from the character right
        // after the previous chunk.
        char chunkLength = '\u0012';
        int pos = -1;
        while (true) {
            pos++;
            char[] arrc = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: {
                        mask = 98;
                        break;
                    }
                    case 1: {
                        mask = 47;
                        break;
                    }
                    case 2: {
                        mask = 10;
                        break;
                    }
                    case 3: {
                        mask = 97;
                        break;
                    }
                    case 4: {
                        mask = 94;
                        break;
                    }
                    case 5: {
                        mask = 109;
                        break;
                    }
                    default: {
                        mask = 106;
                        break;
                    }
                }
                // The mask repeats every seven positions; at position 0 the XOR value is 50 ^ 98 =
                // 80.
                arrc[index] = (char) (arrc[index] ^ (50 ^ mask));
                index++;
            } while (index < arrc.length);
            arrstring[n++] = new String(arrc).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            // There is only one part here, so the loop stops once the packed string is used up.
            break;
        }
        tags = arrstring;
        elementName = tags[0];
    }

    public OCSPResponseStatus() {
    }

    public OCSPResponseStatus(String value) {
        // value is the field inherited from BaseXmlElement that decode and encodeXML also use.
        this.value = value;
    }

    /**
     * A node with any other local name raises XmlException carrying the slot 2 name.
     */
    public static OCSPResponseStatus decode(Node node) throws XmlException {
        int iterated = DataObject.getFlag();

        if (node.getLocalName().equals(tags[0])) {
            OCSPResponseStatus ret = new OCSPResponseStatus();
            ret.setNode(node);

            // Only the first child node is read; when there is none, the value becomes the empty
            // string rather than null.
            Node item = node.getChildNodes().item(0);
            if (iterated == 0) {
                if (item == null) {
                    ret.setValue("");
                    return ret;
                }

                String unwrapped = DomSerializer.unwrap(item.getNodeValue());
                ret.setValue(unwrapped);
                return ret;
            }

            // With a non-zero flag the value is the empty string whatever the node holds.
            ret.setValue("");
            return ret;
        } else {
            throw new XmlException(tags[2]);
        }
    }

    public byte[] encodeXML(String prefix, String namespace) {
        // Writes the value under the slot 1 name through the inherited encryptNamed, with the
        // given prefix and namespace.
        return encryptNamed(tags[1], prefix, namespace);
    }

}
