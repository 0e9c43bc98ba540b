package pl.com.galmelix.xml.layout;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.DomSerializer;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.base.BaseXmlElement;

/**
 * Element whose value is read from its first child node.
 */
public class CodeElement extends BaseXmlElement {
    public final static String encoding;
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
        int chunkLength = 10;
        int position = -1;
        while( true )
        {
            position++;
            decoded[count++] = decode( packed.substring( position, position + chunkLength ), 39 );
            position += chunkLength;
            if( position >= packedLength )
                break;
            chunkLength = packed.charAt( position );
        }
        strings = decoded;
        encoding = strings[1];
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
                    mask = 124;
                    break;
                case 1:
                    mask = 86;
                    break;
                case 2:
                    mask = 109;
                    break;
                case 3:
                    mask = 68;
                    break;
                case 4:
                    mask = 9;
                    break;
                case 5:
                    mask = 69;
                    break;
                default:
                    mask = 38;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while( index < chars.length );
        return new String( chars ).intern();
    }

    @Override
    public byte[] encryptNamed(String password, String name1, String name2)
    {
        return encryptPayload(password, strings[1], name1, name2);
    }

    /**
     * Parses a node to this class
     *
     * @param node  node to parse
     * @param index index of the element
     * @return parsed CodeElement
     * @throws pl.com.galmelix.xml.XmlException
     *          when node does not have a proper name
     */
    public static CodeElement parse( final Node node, final int index ) throws XmlException
    {
        int checktag = TextElement.getState();
        if( !node.getLocalName().equals( strings[ 0 ] ) )
            throw new XmlException( strings[ 2 ] );
        CodeElement codeElement = new CodeElement( );
        codeElement.setNode( node );
        codeElement.setIndex( index );

        Node xmlTextNode;
        String value = "";

        xmlTextNode = node.getChildNodes( ).item( 0 );
        if ( checktag == 0 ) return codeElement;
        if( xmlTextNode != null && xmlTextNode.getNodeValue( ) != null )
            value = DomSerializer.unwrap( xmlTextNode.getNodeValue( ) );
        codeElement.setValue( value );
        return codeElement;
    }
}
