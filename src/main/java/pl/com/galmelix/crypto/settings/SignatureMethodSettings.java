/*
 * Holds the canonicalization and digest algorithm used for a signature, and reads them from and
 * writes them to an XML settings element. parseSettings builds an instance with defaults and
 * overwrites them from matching child elements, and toXmlBytes writes the same two values back as
 * child elements through XmlWriter2. Element names come from a string table filled by the static
 * initializer, which runs before any constructor or tagName read. Both directions behave
 * differently depending on whether Settings.getNodeHolders() returns null.
 */
package pl.com.galmelix.crypto.settings;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.library.XmlSignatureContext;
import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlWriter2;
import pl.com.galmelix.xml.base.BaseXmlElement;

public class SignatureMethodSettings
    extends NodeHolder
{
    /**
     * Set at the end of static initialization to table entry 0, the same entry toXmlBytes uses to
     * close the element.
     */
    public static final String tagName;

    /**
     * Child element names matched in parseSettings and written in toXmlBytes; each instance copies
     * them from table entries 3 and 1 in the constructor.
     */
    private String canonicalizationTag;
    private String digestTag;

    private XmlSignatureContext canonicalization;

    private SupportedDigestAlgorithm digestAlgorithm;

    /**
     * Starts from the C14N omit-comments context and the library's default digest, so a value
     * absent from parsed XML keeps its default.
     */
    public SignatureMethodSettings()
    {
        canonicalizationTag = strings[3];
        digestTag = strings[1];

        canonicalization = XmlSignatureContext.C14N_OMMIT_COMMENTS;
        digestAlgorithm = SupportedDigestAlgorithm.getDefault();
    }


    /**
     * Walks the direct children of node, and a later duplicate child overwrites an earlier one.
     * Without node holders, a canonicalization child sets the context through
     * XmlSignatureContext.fromString, and a digest child sets the algorithm through the enum's
     * valueOf on its first child's text. nodeValueOrEmpty reads a missing text node as empty, and
     * an unknown digest name makes valueOf throw IllegalArgumentException.
     */
    public static SignatureMethodSettings parseSettings(Node node)
    {
        SignatureMethodSettings settings = new SignatureMethodSettings();

        NodeList nodelist = node.getChildNodes();
        NodeHolder[] holders = Settings.getNodeHolders();
        int j = 0;

        while(j < nodelist.getLength())
        {
                String index =  nodelist.item(j).getLocalName();

                // Children with no local name, such as DOM text and whitespace nodes, are skipped
                // when there are no node holders.
                if(holders != null || index != null)
                {
                    if(holders == null){
                        index =    nodelist.item(j).getLocalName();
                    }

                    boolean flag = index.equals(settings.canonicalizationTag);
                    if(holders == null)
                    {
                        if(flag){
                            settings.setCanonicalization(XmlSignatureContext.fromString(BaseXmlElement.nodeValueOrEmpty(
                                    nodelist.item(j).getChildNodes().item(0))));
                        }
                        else if(nodelist.item(j).getLocalName().equals(settings.digestTag))
                        {
                            Node valueNode = nodelist.item(j).getChildNodes().item(0);
                            settings.setDigestAlgorithm(SupportedDigestAlgorithm.valueOf(BaseXmlElement.nodeValueOrEmpty(valueNode)));
                        }
                    }
                    else if(flag)
                    {
                        Node valueNode = nodelist.item(j).getChildNodes().item(0);
                        settings.setDigestAlgorithm(SupportedDigestAlgorithm.valueOf(BaseXmlElement.nodeValueOrEmpty(valueNode)));
                    }
                }
            j++;
            // With node holders present, only the first child is examined before the loop ends.
            if(holders != null)
                break;
        }
        return settings;

    }

    public void setCanonicalization(XmlSignatureContext context)
    {
        canonicalization = context;
    }

    public XmlSignatureContext getCanonicalization()
    {
        return canonicalization;
    }

    public void setDigestAlgorithm(SupportedDigestAlgorithm digestalgorithm)
    {
        digestAlgorithm = digestalgorithm;
    }

    public SupportedDigestAlgorithm getDigestAlgorithm()
    {
        return digestAlgorithm;
    }

    /**
     * Writes an opening element from table entry 2, then the canonicalization child (only without
     * node holders) and the digest child, each skipped when its value is null, and closes with the
     * tagName entry. The digest is written with the enum's name(), the form parseSettings reads
     * back with valueOf. src and idAttribute are only passed to the XmlWriter2 constructor.
     */
    public byte[] toXmlBytes(String src, String idAttribute)
    {
        NodeHolder[] settings = Settings.getNodeHolders();

        XmlWriter2 xmlWriter = new XmlWriter2(src, idAttribute);
        xmlWriter.writeIndentedLine(strings[2], true);

        if (settings == null)
        {
            if(canonicalization != null)
            {
                xmlWriter.writeIndentedLine(canonicalizationTag, false);
                xmlWriter.write(      canonicalization.toString()              );
                xmlWriter.writeElement(canonicalizationTag);
            }

        }
        if(digestAlgorithm != null)
        {
            xmlWriter.writeIndentedLine(digestTag, false);
            xmlWriter.write(  digestAlgorithm.name() );
            xmlWriter.writeElement(digestTag);
        }
        xmlWriter.writeElement(strings[0]);

        return xmlWriter.toByteArray();
    }

    /**
     * Element names filled once by the static initializer below.
     */
    private static final String[] strings;

    static
    {
        // Decodes two packed sources in order into the four-entry table; each pass walks its
        // source chunk by chunk.
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // A char used as a number, so '\n' makes the first chunk 10 chars long.
        char chunkLength = '\n';
        // pos starts at -1 so the pos++ at the top of each pass lands on 0 for the first chunk and
        // later steps past the length char.
        int pos = -1;
        int key = 105;
        boolean secondPart = false;

        // Decodes the XOR-encoded string table; the char after each chunk gives the next chunk's length.
        while (true)
        {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do
            {
                int mask;
                // The mask repeats every seven chars, chosen by k % 7, and each char is XORed with
                // key ^ mask.
                switch (k % 7)
                {
                    case 0:
                        mask = 35;
                        break;
                    case 1:
                        mask = 57;
                        break;
                    case 2:
                        mask = 9;
                        break;
                    case 3:
                        mask = 41;
                        break;
                    case 4:
                        mask = 65;
                        break;
                    case 5:
                        mask = 55;
                        break;
                    default:
                        mask = 9;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            }
            while (k < chars.length);

            decoded[count++] = new String(chars).intern();

            // pos now points at the char holding the next chunk's length: a first chunk of 10
            // covers 0..9, its successor's length is read at 10, and that chunk starts at 11.
            pos += chunkLength;
            if (pos < packedLength)
            {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondPart)
            {
                break;
            }
            // The second source restarts with chunk length 10 and position -1, and uses key 64
            // instead of 105.
            secondPart = true;
            packed = "";
            packedLength = "".length();
            chunkLength = '\n';
            pos = -1;
            key = 64;
        }

        // tagName is assigned only here, once the table is complete.
        strings = decoded;
        tagName = strings[0];
    }
}
