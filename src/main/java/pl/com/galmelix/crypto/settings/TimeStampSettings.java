/*
 * Holds a time-stamping host, policy, authorisation string and optional CryptoSettings, and
 * converts them between XML and a TimeStampingProperties object. parseSettings fills an instance
 * from an element's attributes and children, and toXmlBytes writes the values back.
 * createProperties and isAuthorisationEnabled turn the stored authorisation string into a boolean.
 * Each of these methods checks Settings.getNodeHolders(), and when it is non-null the host,
 * authorisation and encoder handling is skipped or changed. Element and attribute names come from
 * a nine-entry table built by the static initializer, which also sets the static tag fields.
 */
package pl.com.galmelix.crypto.settings;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.crypto.library.properties.TimeStampingProperties;
import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;
import pl.com.galmelix.xml.base.BaseXmlElement;

public class TimeStampSettings
{
    public static final String tagName;

    /**
     * Static, unlike the per-instance tags in SignatureMethodSettings; assigned from table entries
     * 4 and 3 at the end of static initialization.
     */
    private static String policyTag;
    private static String hostTag;

    private String timeStampHost;
    private String policy;
    /**
     * Raw attribute text; with no node holders, null is treated as enabled by both
     * createProperties and isAuthorisationEnabled.
     */
    private String authorisation = null;

    /**
     * Optional nested crypto settings; when set, toXmlBytes embeds its encrypt output and
     * parseSettings fills it from a child element.
     */
    private CryptoSettings encoder = null;

    private static final String[] strings;

    public CryptoSettings getEncoder()
    {
        return encoder;
    }

    public void setEncoder(CryptoSettings encoder)
    {
        this.encoder = encoder;
    }

    public String getPolicy()
    {
        return policy;
    }

    public void setPolicy(String policy)
    {
        this.policy = policy;
    }

    public  String getTimeStampHost()
    {
        return timeStampHost;
    }

    public  void setTimeStampHost(String src)
    {
        timeStampHost = src;
    }

    /**
     * key goes both to the XmlWriter2 constructor and to encoder.encrypt. Without node holders,
     * the opening tag from entry 7 gets the authorisation attribute when it is set, then the
     * encoder's bytes are written through writeRawBytes ahead of the host element. Policy is
     * written in either case when non-null, host and policy text go through writeEscaped, and the
     * element is closed with the tagName entry.
     */
    public byte[] toXmlBytes(String key) throws Exception
    {
        XmlWriter2 writer = new XmlWriter2("", key);

        NodeHolder[] holders = Settings.getNodeHolders();

        writer.writeIndented(strings[7]);

        if (holders == null)
        {
            if (authorisation != null)
            {
                writer.writeAttribute(strings[6], authorisation);
            }
            writer.writeEmpty(true);

            if (encoder != null)
            {
                writer.writeRawBytes(encoder.encrypt(key));
            }
            writer.writeIndentedLine(hostTag, false);
            writer.writeEscaped(timeStampHost);
            writer.writeElement(hostTag);
        }

        if (policy != null)
        {
            writer.writeIndentedLine(policyTag, false);
            writer.writeEscaped(policy);
            writer.writeElement(policyTag);
        }

        writer.writeElement(strings[0]);

        return writer.toByteArray();
    }

    /**
     * Without node holders, the authorisation is read from attribute entry 6 only when attribute
     * entry 8 is present, and the children of node itself are scanned. With node holders, the
     * children of the entry-8 attribute node are scanned instead, and only the first one.
     */
    public static TimeStampSettings parseSettings(Node node) throws XmlException
    {
        TimeStampSettings settings = new TimeStampSettings();
        NodeHolder[] holders = Settings.getNodeHolders();

        NamedNodeMap namednodemap = node.getAttributes();
        Node node1 = namednodemap.getNamedItem(strings[8]);
        Node node2;
        if (holders != null)
        {
            node2 = node1;
        }
        else
        {
            if (node1 != null)
            {
                settings.setAuthorisation(namednodemap.getNamedItem(strings[6]).getNodeValue());
            }
            node2 = node;
        }

        NodeList nodelist = node2.getChildNodes();
        int i = 0;
        while (i < nodelist.getLength())
        {
            String s1 = nodelist.item(i).getLocalName();
            // Children with no local name, such as DOM text and whitespace nodes, are skipped when
            // there are no node holders.
            if (holders != null || s1 != null)
            {
                if (holders == null)
                {
                    s1 = nodelist.item(i).getLocalName();
                }
                boolean flag = s1.equals(policyTag);
                if (holders == null)
                {
                    // Policy and host take the first child's text, read as empty when there is
                    // none; a child named by entry 1 is parsed with CryptoSettings.fromXml.
                    // Repeated children overwrite earlier values.
                    if (flag)
                    {
                        node1 = nodelist.item(i).getChildNodes().item(0);
                        settings.setPolicy(BaseXmlElement.nodeValueOrEmpty(node1));
                    }
                    else if (nodelist.item(i).getLocalName().equals(hostTag))
                    {
                        node1 = nodelist.item(i).getChildNodes().item(0);
                        settings.setTimeStampHost(BaseXmlElement.nodeValueOrEmpty(node1));
                    }
                    else if (nodelist.item(i).getLocalName().equals(strings[1]))
                    {
                        settings.setEncoder(CryptoSettings.fromXml(nodelist.item(i)));
                    }
                }
                else if (flag)
                {
                    settings.setEncoder(CryptoSettings.fromXml(nodelist.item(i)));
                }
            }

            i++;
            if (holders != null)
            {
                break;
            }
        }
        return settings;
    }

    /**
     * The policy is always copied, and the host only without node holders. Authorisation is false
     * only when there are no node holders and the uppercased stored string equals entry 2, so any
     * case variant of that text gives false. A null string or present node holders give true.
     */
    public TimeStampingProperties createProperties()
    {
        TimeStampingProperties timestampingproperties = new TimeStampingProperties();
        timestampingproperties.setPolicy(policy);
        NodeHolder[] holders = Settings.getNodeHolders();
        if (holders == null)
        {
            timestampingproperties.setTimeStampHost(timeStampHost);
        }
        if (holders == null && authorisation != null)
        {
                if (authorisation .toUpperCase().equals(strings[2]))
                {
                    timestampingproperties.setAuthorisation(false);
                }
                else
                {
                    timestampingproperties.setAuthorisation(true);
                }

        }
        else{
                timestampingproperties.setAuthorisation(true);
             }
        return timestampingproperties;
    }

    public void setAuthorisation(String s1)
    {
        authorisation = s1;
    }

    /**
     * Compares against entry 5, not the entry 2 used by createProperties. Without node holders it
     * returns true for a null string and otherwise false only when the uppercased string equals
     * entry 5. With node holders it compares the stored string unchanged and returns true only on
     * an exact match.
     */
    public boolean isAuthorisationEnabled()
    {
        NodeHolder[] holders = Settings.getNodeHolders();
        String s1 = authorisation;
        if (holders == null && authorisation == null)
        {
            return true;
        }
        if (holders == null)
        {
            s1 = authorisation.toUpperCase();
            return s1.equals(strings[5]) ? false : true;
        }
        return s1.equals(strings[5]);
    }

    static
    {
        // Uses the same chunked XOR decoding as SignatureMethodSettings, with an initial chunk
        // length of '\f' (12), keys 23 then 108, and its own seven-value mask cycle, filling nine
        // entries.
        String[] decoded = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\f';
        // pos starts at -1 so the first pos++ lands on 0, and later passes use that increment to
        // step past the length char.
        int pos = -1;
        int key = 23;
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
                switch (k % 7)
                {
                    case 0:
                        mask = 1;
                        break;
                    case 1:
                        mask = 80;
                        break;
                    case 2:
                        mask = 90;
                        break;
                    case 3:
                        mask = 21;
                        break;
                    case 4:
                        mask = 120;
                        break;
                    case 5:
                        mask = 100;
                        break;
                    default:
                        mask = 49;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            }
            while (k < chars.length);

            decoded[count++] = new String(chars).intern();

            // Points at the next chunk-length char: after a first chunk at 0..11, its successor's
            // length is read at 12 and that chunk starts at 13.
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
            // The second source restarts with chunk length 12, position -1 and key 108.
            secondPart = true;
            packed = "";
            packedLength = "".length();
            chunkLength = '\f';
            pos = -1;
            key = 108;
        }

        // The static tag fields are set only after the table is complete, so they hold their
        // values before any instance method runs.
        strings = decoded;
        tagName = strings[0];
        policyTag = strings[4];
        hostTag = strings[3];
    }
}
