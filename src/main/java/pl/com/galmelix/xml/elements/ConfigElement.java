/*
 * Turns a DOM node into a ConfigElement and back into bytes. parse walks the node's direct
 * children, matches each one by local name against a decoded string table, and hands it to that
 * child type's own parse with the same offset. serialize writes an opening line, then the
 * settings, then the options and handler when present, then a closing element, with each child
 * supplying its own bytes. The string table is filled once in the static initializer before either
 * method runs.
 */
package pl.com.galmelix.xml.elements;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;
import pl.com.galmelix.xml.element.AAList;

public class ConfigElement extends AbstractConfigElement
{
    public static final String name;

    /**
     * Backing fields for the overridden accessors; no code in this class reads or writes the
     * inherited protected fields.
     */
    private  Config settings2 = null;
    private  Declaration options2 = null;
    private  AAList handler2 = null;

    @Override
    public Declaration getOptions ()
    {
        return options2;
    }

    @Override
    public void setOptions (Declaration options)
    {
        this.options2 = options;
    }
    @Override
    public AAList getHandler ()
    {
        return handler2;
    }
    @Override
    public void setHandler (AAList handler)
    {
        this.handler2 = handler;
    }
    @Override
    public Config getSettings ()
    {
        return settings2;
    }
    @Override
    public void setSettings (Config settings)
    {
        this.settings2 = settings;
    }
    /**
     * Settings must be set before this call because they are dereferenced without a check, while
     * options and handler are skipped when null. The output order settings, options, handler is
     * fixed here whatever the child order was in the parsed XML.
     */
    public byte[] serialize (final String prefix, final String encoding, final String newline)
    {
        XmlWriter2 writer = new XmlWriter2 (encoding, newline);

        NodeHolders.getPool ();
        writer.writeIndentedLine (prefix + strings [2], modified);
        writer.writeRawBytes (settings2.serialize (prefix, encoding + "", newline));
        if (options2 != null) writer.writeRawBytes (options2.serialize (prefix, encoding + "", newline));
        if (handler2 != null) writer.writeRawBytes (handler2.serialize (prefix, encoding + "", newline));
        writer.writeElement (prefix + strings [4]);
        return writer.toByteArray ();
    }
    /**
     * Children with no matching name are ignored and their field stays null. When two children
     * share a name the later one wins, because each setter replaces the value. For children text,
     * strings[0], strings[3], only settings and handler get set.
     */
    public static ConfigElement parse (final Node node, final int offset)
        throws XmlException
    {
        ConfigElement target = new ConfigElement ();

        target.setNode (node);
        NodeHolders.getPool ();
        target.setPosition (offset);

        final NodeList list = node.getChildNodes ();

        for (int i = 0; i < list.getLength (); i++)
        {
            // nodes without a local name (text, comments) are skipped
            if (list.item (i).getLocalName () == null)
                continue;
            if (list.item (i).getLocalName ().equals (strings [0]))
                target.setSettings (Config.parse (list.item (i), offset));
            if (list.item (i).getLocalName ().equals (strings [1]))
                target.setOptions (Declaration.parse (list.item (i), offset));
            if (list.item (i).getLocalName ().equals (strings [3]))
                target.setHandler (AAList.parse (list.item (i), offset));
        }

        return target;
    }
    /**
     * Entries 0, 1 and 3 are the child names matched in parse; entries 2 and 4 build the opening
     * and closing output in serialize.
     */
    private static final String[] strings;
    // Decodes the string table
    static
    {
        String[] values = new String[5];
        int j = 0;
        String codeString = "";
        int codeStringLength = "".length ();
        char segmentLength = '\n';
        int key = 45;
        int position = -1;
        boolean lastPart = false;
        while (true)
        {
            ++position;
            char[] chars = codeString.substring (position, position + segmentLength).toCharArray ();
            int charsLength = chars.length;
            int i = 0;
            do
            {
                int mask;
                switch (i % 7)
                {
                case 0 :
                    mask = 93;
                    break;
                case 1 :
                    mask = 122;
                    break;
                case 2 :
                    mask = 96;
                    break;
                case 3 :
                    mask = 112;
                    break;
                case 4 :
                    mask = 38;
                    break;
                case 5 :
                    mask = 106;
                    break;
                default:
                    mask = 12;
                    break;
                }
                // Each char is XORed with key ^ mask, and the mask cycles every seven chars; at i
                // = 8, 8 % 7 = 1 selects mask 122, which with key 45 gives a factor of 87.
                chars [i] = (char) (chars [i] ^ (key ^ mask));
                i++;
            }
            while (i < charsLength);

            values[j++] = new String (chars).intern ();
            // The char right after a segment holds the next segment's length; the pre-increment at
            // the top of the loop then steps past it.
            position += segmentLength;

            if (position < codeStringLength)
            {
                segmentLength = codeString.charAt (position);
                continue;
            }
            // lastPart limits decoding to two passes; the second pass swaps in its own source,
            // length and key before the loop finishes.
            if (lastPart)
                break;

            codeString = "";
            codeStringLength = "".length ();
            segmentLength = '\u0017';
            key = 12;
            position = -1;
            lastPart = true;
        }
        strings = values;
        name = strings [4];
    }
}
