/*
 * Turns a DOM element into an AttributeElement whose value comes from the element's first child
 * and whose optional Attribute2 is parsed from a named attribute. A static initializer first
 * decodes the constant strings (expected local name, attribute name, error message, encoding) by
 * XOR with a key and a position-dependent mask. How parse reads the node depends on TextElement's
 * shared static state through getCheck. Only while that state is nonzero are the attribute and
 * child text read. Otherwise it sets NodeHolder's root path to an empty string and stores an empty
 * value.
 */
package pl.com.galmelix.xml.layout;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import pl.com.galmelix.xml.DomSerializer;
import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.base.BaseXmlElement;

/**
 * Element with a value read from its first child node and an optional
 * attribute parsed from the node's attributes.
 */

public class AttributeElement extends BaseXmlElement {
    /**
     * Set by parse only when the named attribute exists and TextElement's state is nonzero;
     * otherwise it stays null.
     */
    protected Attribute2 attribute;

    /**
     * Holds the same decoded name, strings[1], that parse looks up among the node's attributes.
     */
    public final static String attributeName;
    public final static String encoding;
    /**
     * Decoded constants by index: 0 is the message for a wrong element name, 1 the attribute name,
     * 3 the expected local name and 4 the encoding.
     */
    private static final String[] strings;

    /*
     * Decodes two packed constant blocks: in each, the first chunk has a fixed
     * length and every later chunk is preceded by a character holding its length.
     */
    static
    {
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 37;
        int position = -1;
        while( true )
        {
            // Steps past the length character. On the first pass position goes from -1 to 0, so
            // with length 37 the first chunk spans 0 to 36, the next length is read at 37 and the
            // next chunk starts at 38.
            position++;
            decoded[count++] = decode( packed.substring( position, position + chunkLength ), 110 );
            position += chunkLength;
            if( position >= packedLength )
                break;
            chunkLength = packed.charAt( position );
        }
        packed = "";
        packedLength = packed.length();
        // The second block restarts with its own first length and key 74, and its results keep
        // filling decoded after the first block's entries.
        chunkLength = 8;
        position = -1;
        while( true )
        {
            position++;
            decoded[count++] = decode( packed.substring( position, position + chunkLength ), 74 );
            position += chunkLength;
            if( position >= packedLength )
                break;
            chunkLength = packed.charAt( position );
        }
        strings = decoded;
        encoding = strings[4];
        attributeName = strings[1];
    }

    /**
     * XORs each character with key ^ mask, where the mask cycles through seven values by index %
     * 7. For key 110 at index 8 the mask is 40, so the character is XORed with 70. Applying it
     * twice restores the input, and each result is interned.
     */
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
                    mask = 21;
                    break;
                case 1:
                    mask = 40;
                    break;
                case 2:
                    mask = 127;
                    break;
                case 3:
                    mask = 18;
                    break;
                case 4:
                    mask = 108;
                    break;
                case 5:
                    mask = 62;
                    break;
                default:
                    mask = 118;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while( index < chars.length );
        return new String( chars ).intern();
    }

    /**
     * Parse the XML node to this class
     *
     * @param node  node to parse
     * @param index index of the element
     * @return parsed attribute
     * @throws pl.com.galmelix.xml.XmlException
     *          when node does not have a proper name
     */
    public static AttributeElement parse( Node node, int index ) throws XmlException
    {
        // This is 102 when TextElement's state is 0 and 0 otherwise, so the attribute and the text
        // are read only when that state is nonzero.
        int checktag = TextElement.getCheck();
        String nodeName = node.getLocalName( );
        String value = "";
        if( !nodeName.equals( strings[3] ) )
            throw new XmlException( strings[0] );
        AttributeElement attributeElement = new AttributeElement( );
        attributeElement.setNode( node );
        attributeElement.setIndex( index );

        Node xmlTextNode;
        NamedNodeMap nodeAttributes = node.getAttributes( );

        Node attr = nodeAttributes.getNamedItem( strings[1] );
        Node textParent = attr;
        if ( checktag == 0 )
        {
            if( attr != null )
            {
                Attribute2 ile = Attribute2.parse(
                        nodeAttributes.getNamedItem( strings[1] ).getNodeValue( ) );
                attributeElement.setAttribute( ile );
            }
            // Text is then read from the element itself, not from the attribute node.
            textParent = node;
        }
        xmlTextNode = textParent.getChildNodes( ).item( 0 );
        if ( checktag != 0 )
        {
            // TextElement.parse advances its state only while NodeHolder.getRootPath() is null, so
            // this call bears on that counter.
            NodeHolder.setRootPath( "" );
            attributeElement.setValue( "" );
            return attributeElement;
        }
        if(xmlTextNode != null )
            value = DomSerializer.unwrap( xmlTextNode.getNodeValue( ) );
        attributeElement.setValue( value );
        return attributeElement;
    }

    @Override
    public String getValue( )
    {
        return value;
    }

    @Override
    public void setValue( String value )
    {
        this.value = value;
    }

    public Attribute2 getAttribute( )
    {
        return attribute;
    }

    public void setAttribute( Attribute2 attribute )
    {
        this.attribute = attribute;
    }
}
