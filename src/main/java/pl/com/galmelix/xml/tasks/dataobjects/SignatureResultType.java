/*
 * Binds a DOM element to a SignatureResultType value. A static initializer fills a ten-entry
 * tag-name table from two XOR-transformed character blocks. decode matches each child element's
 * local name against that table to fill the result, description, algorithm and certificate fields.
 * Unlike DataObjectUri.decode, it reads every child instead of stopping at the first match.
 * encodeToBytes writes under tagNames[4], while elementName holds tagNames[2].
 */
package pl.com.galmelix.xml.tasks.dataobjects;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.tasks.AbstractResultType;
import pl.com.galmelix.xml.tasks.Description;
import pl.com.galmelix.xml.tasks.DigestAlgorithm;
import pl.com.galmelix.xml.tasks.Result;
import pl.com.galmelix.xml.tasks.SignatureAlgorithm;
import pl.com.galmelix.xml.tasks.SigningCertificate;
import pl.com.galmelix.xml.tasks.TimeStampingCertificate;

/**
 * Represents <code>SignatureResultType</code> object.
 */
public class SignatureResultType extends AbstractResultType {

    /**
     * Entries 0, 1, 3, 6, 7, 8 and 9 are the child tags decode matches; 2 is elementName, 4 the
     * name used when encoding, and 5 the error message.
     */
    private static final String[] tagNames;

    public static final String elementName;

    static {
        String t1 = "";

        String[] names = new String[10];
        int index = 0;
        int len = t1.length();
        int pos = -1;
        // These are the first block's length and XOR base; once the first run of blocks is
        // consumed, they are reset to the second block's values.
        char chr = 18;
        int i = 29;
        boolean lastBlock = false;
        for (;;) {
            pos++;

            String blockAsString =
                    new String(t1.substring(pos, pos + chr));

            char[] out = blockAsString.toCharArray();
            int count = 0;
            // The first character is always decoded, whatever the block length.
            do {
                // The key depends on i and on the char's position modulo 7, so the same text
                // decodes differently under the second block's base value.
                switch(count % 7) {
                case 0:
                    out[count] = (char) (out[count] ^ (i ^ 0x50));
                    break;
                case 1:
                    out[count] = (char) (out[count] ^ (i ^ 0x16));
                    break;
                case 2:
                    out[count] = (char) (out[count] ^ (i ^ 0x08));
                    break;
                case 3:
                    out[count] = (char) (out[count] ^ (i ^ 0x01));
                    break;
                case 4:
                    out[count] = (char) (out[count] ^ (i ^ 0x1C));
                    break;
                case 5:
                    out[count] = (char) (out[count] ^ (i ^ 0x4B));
                    break;
                default:
                    out[count] = (char) (out[count] ^ (i ^ 0x5D));
                }
                count++;
            } while (out.length > count);

            names[index++] = new String(out).intern();

            // pos now points at the length char of the next block; the pos++ at the top of the
            // loop steps past it before the substring is taken.
            if ((pos += chr) < len) {
                //get next item
                chr = t1.charAt(pos);
            } else if (!lastBlock) {
                // Continue with the second encoded block and its key.
                t1 = "";
                len = t1.length();
                chr = 15;
                pos = -1;
                i = 32;
                lastBlock = true;
            } else {
                break;
            }
        }

        tagNames = names;
        elementName = tagNames[2];
    }


    public byte[] encodeToBytes(String namespace, String localName) {
        // Encoding uses tagNames[4], not elementName, so the written element name can differ from
        // the one exposed publicly.
        return encodeXML(tagNames[4], namespace, localName);
    }

    public static SignatureResultType decode(Node node) throws XmlException {

        final SignatureResultType result = new SignatureResultType();

        // A non-null value skips every child, returning a result with only its node set.
        int[] counters = ControlFlags.get();

        result.setNode(node);

        NodeList list = node.getChildNodes();

        int i = 0;

        // Child nodes are read only while no control flags are set.
        while (counters == null && i < list.getLength()) {
            // Each child sets at most one field, and a later child with the same tag overwrites
            // the earlier value because the loop does not stop on a match.
            String tagNameQ = list.item(i).getLocalName();

            if (tagNameQ != null) {
                if (tagNameQ.equals(tagNames[7])) {
                    result.setResult(Result.decode(list.item(i)));
                } else if (list.item(i).getLocalName().equals(tagNames[9])) {
                    result.setDescription(Description.decode(list.item(i)));
                } else if (list.item(i).getLocalName().equals(tagNames[8])) {
                    result.setDigestAlgorithm(DigestAlgorithm
                            .decode(list.item(i)));
                } else if (list.item(i).getLocalName().equals(tagNames[3])) {
                    result.setSignatureAlgorithm(SignatureAlgorithm
                            .decode(list.item(i)));
                } else if (list.item(i).getLocalName().equals(tagNames[0])) {
                    result.setSigningCertificate(SigningCertificate.decode(list
                            .item(i)));
                } else if (list.item(i).getLocalName().equals(tagNames[1])) {
                    result.setTimeStampingCertificate(TimeStampingCertificate
                            .decode(list.item(i)));
                } else if (list.item(i).getLocalName().equals(tagNames[6])) {
                    result.setDataTimeStampingCertificate(DataTimeStampingCertificate
                            .decode(list.item(i)));
                }
            }
            i++;
        }

        // Only an element with no children throws; unmatched children leave the fields unset
        // without error.
        if (list.getLength() == 0)
            throw new XmlException(tagNames[5]);
        return result;
    }

}
