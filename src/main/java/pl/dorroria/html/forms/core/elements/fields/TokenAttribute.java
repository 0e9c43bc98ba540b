/*
 * Turns attribute text into a sorted set of tokens and renders a token set back as one trimmed,
 * space-delimited attribute on a DOM element context. A static block fills a string table that
 * supplies the public constants, the split pattern, the tag and local names and the attribute
 * names. A static context string, shared through setContext and getContext, steers both paths:
 * while it is null tokens are collected, and once it is set the loops stop before adding anything.
 */
package pl.dorroria.html.forms.core.elements.fields;

import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import pl.dorroria.html.forms.core.exceptions.ValidationException;
import pl.dorroria.html.forms.core.elements.Renderable;
import pl.talrolor.xml.schema.model.element.ElementContext;
import pl.com.galmelix.xml.NodeHolder;

/**
 * Wraps a collection of tokens and renders them, sorted and delimited by spaces,
 * as a single attribute value.
 */
public class TokenAttribute extends ElementContext implements Renderable
{
    /**
     * Filled once by the static block; fixed indexes into it pick the split pattern, the token
     * substitutions and the element and attribute names used below.
     */
    private static final String[] stringTable;

    // decodes the string table
    static {
        // The source text is read as length-prefixed chunks, each chunk's length taken from the
        // character at the current position. Each character is XORed with the key combined with
        // one of seven masks chosen by its index modulo 7. When the first source runs out, a
        // second source with its own key and start length is read, and the loop ends when that one
        // is exhausted too.
        String[] table = new String[11];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0013';
        int position = -1;
        // Leaves the shared context null, the state in which parsing and rendering collect tokens.
        setContext(null);
        int key = 9;
        boolean secondPart = false;
        position++;
        String chunk = encoded.substring(position, position + chunkLength);
        while (true) {
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 102;
                        break;
                    case 1:
                        mask = 32;
                        break;
                    case 2:
                        mask = 39;
                        break;
                    case 3:
                        mask = 112;
                        break;
                    case 4:
                        mask = 5;
                        break;
                    case 5:
                        mask = 102;
                        break;
                    default:
                        mask = 96;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
            } else if (secondPart) {
                break;
            } else {
                encoded = "";
                encodedLength = "".length();
                chunkLength = '\'';
                position = -1;
                key = 114;
                secondPart = true;
            }
            position++;
            chunk = encoded.substring(position, position + chunkLength);
        }

        // The public constants are copied from fixed slots, so their values depend on the order in
        // which the table was filled.
        stringTable = table;
        Namespace = table[8];
        Name = table[0];
        Separator = table[10];
    }

    public static final String Name;

    public static final String Namespace;

    public static final String Separator;

    private static String context;

    /**
     * Splitting into a TreeSet collapses duplicates and returns tokens in natural String order,
     * with one listed token swapped for a substitute. With a null context, a null or empty value
     * yields an empty set.
     */
    public static SortedSet<String> parseTokens(String attributeValue) {
        String context = getContext();
        SortedSet<String> tokens = new TreeSet<String>();
        if (context == null && (attributeValue == null || attributeValue.length() == 0))
            return tokens;
        String[] tokenArray = attributeValue.split(stringTable[7]);
        for(String tk : tokenArray) {
            if (context == null) {
                if (tk.equals(stringTable[6]))
                    tokens.add(stringTable[5]);
                else
                    tokens.add(tk);
            }
            if (context != null) break;
        }
        return tokens;
    }

    public TokenAttribute(Document factory, String attributeValue)
    {
        this(factory, parseTokens(attributeValue));
    }

    /**
     * A SortedSet is used as given and any other set is copied into a TreeSet, so tokens are
     * visited in sorted order. With a null context and ordinary tokens, each is appended with a
     * trailing space; {"b","a"} becomes "a b". One listed token is replaced by a fixed table
     * string. If the context is set, the first token ends the constructor before any attribute is
     * written.
     */
    public TokenAttribute(Document factory, Set<String> tokens)
    {
        super(factory);
        SortedSet<String> sortedTokens;
        String context = getContext();
        if (context != null || tokens instanceof SortedSet) {
            sortedTokens = (SortedSet<String>) tokens;
        } else {
            sortedTokens = new TreeSet<String>(tokens);
        }
        final StringBuilder stringBuilder = new StringBuilder();
        for (String tk : sortedTokens)
        {
            if (context != null) return;
            if (context == null) {
                if (tk.equals(stringTable[4])) {
                    stringBuilder.append(stringTable[2]);
                    if (context != null) {
                        NodeHolder.setRootPath("");
                        stringBuilder.append(tk);
                        stringBuilder.append(" ");
                    }
                } else {
                    stringBuilder.append(tk);
                    stringBuilder.append(" ");
                }
            } else {
                stringBuilder.append(" ");
            }
            if (context != null) break;
        }
        // Trimming drops the space left after the last token; an empty set writes an empty value.
        setAttribute(stringTable[8], stringBuilder.toString().trim());
    }

    /**
     * Wraps an existing element; any ValidationException comes from the superclass constructor.
     */
    public TokenAttribute(Element attributeNode, String attributeName)
        throws ValidationException
    {
        super(attributeNode, attributeName);
    }

    @Override
    public String getTagName()
    {
        return stringTable[1];
    }

    @Override
    public String getLocalName()
    {
        return stringTable[9];
    }

    public String getValue()
    {
        return getAttribute(stringTable[3]);
    }

    /**
     * A plain static field, so a change affects every later parse and constructor call in the
     * process.
     */
    public static void setContext(String context)
    {
        TokenAttribute.context = context;
    }

    public static String getContext()
    {
        return context;
    }
}
