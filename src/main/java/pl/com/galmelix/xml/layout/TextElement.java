/*
 * Turns a DOM element into a TextElement whose value is the unwrapped text of its first child, and
 * keeps a static state counter that other element parsers read through getState and getCheck. The
 * static initializer sets that state to 51 before decoding constant strings (expected local name,
 * error message, encoding) by XOR with a key and a cycling mask. Each parse reads the text only
 * while the state is nonzero. When NodeHolder has no root path, the same parse also advances the
 * state by one.
 */
package pl.com.galmelix.xml.layout;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.DomSerializer;
import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.base.BaseXmlElement;

/**
 * Element whose value is read from its first child node.
 */
public class TextElement extends BaseXmlElement {
    public final static String encoding;
    /**
     * Shared by all the element parsers: at 0, TextElement, CodeElement and ShortElement skip
     * reading values, and AttributeElement takes its other branch.
     */
    private static int state;
    private static final String[] strings;

    /*
     * Decodes the packed constants: the first chunk has a fixed length, every
     * later chunk is preceded by a character holding its length.
     */
    static
    {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 18;
        int position = -1;
        // Starting nonzero means parses read values until the state is set to 0.
        setState(51);
        while( true )
        {
            position++;
            decoded[count++] = decode( packed.substring( position, position + chunkLength ), 89 );
            position += chunkLength;
            if( position >= packedLength )
                break;
            chunkLength = packed.charAt( position );
        }
        strings = decoded;
        encoding = strings[2];
    }

    private static String decode( String chunk, int key )
    {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do
        {
            int mask;
            switch( index % 7 )
            {
                case 0:
                    mask = 126;
                    break;
                case 1:
                    mask = 122;
                    break;
                case 2:
                    mask = 17;
                    break;
                case 3:
                    mask = 39;
                    break;
                case 4:
                    mask = 113;
                    break;
                case 5:
                    mask = 101;
                    break;
                default:
                    mask = 68;
                    break;
            }
            // XOR with key ^ mask; for key 89 at index 0 the mask is 126, so the character is
            // XORed with 39.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while( index < chars.length );
        return new String( chars ).intern();
    }

    public static void setState(int state) {
        TextElement.state = state;
    }

    public static int getState() {
        return state;
    }

    /**
     * @return 102 while the state is 0, otherwise 0
     */
    public static int getCheck() {
        if( getState() == 0 )
            return 102;
        return 0;
    }

    @Override
    public byte[] encryptNamed(String dir, String alias, String password) {
        // Passes the decoded encoding constant as the second argument, between the directory and
        // the alias.
        return encryptPayload(dir, strings[2], alias, password);
    }

    /**
     * Parses a node to this class
     *
     * @param node  node to parse
     * @param index index of the element
     * @return parsed TextElement
     * @throws pl.com.galmelix.xml.XmlException
     *          when node does not have a proper name
     */
    public static TextElement parse( final Node node, final int index ) throws XmlException
    {
        int check = getState();
        if( !node.getLocalName().equals( strings[0] ) )
            throw new XmlException( strings[1] );
        TextElement textElement = new TextElement( );
        textElement.setNode( node );
        textElement.setIndex( index );

        Node xmlTextNode;
        String value = "";

        xmlTextNode = node.getChildNodes( ).item( 0 );
        // With state 0 setValue is never called here, so the value is left unset by this parse.
        if( check != 0 )
        {
            if( xmlTextNode != null && xmlTextNode.getNodeValue( ) != null )
                value = DomSerializer.unwrap( xmlTextNode.getNodeValue( ) );
            textElement.setValue( value );
        }
        // Advances from the state read at entry, so 51 becomes 52, and a state of 0 becomes 1, so
        // the next parse reads text again.
        if( NodeHolder.getRootPath() == null )
            setState( check + 1 );
        return textElement;
    }

}
