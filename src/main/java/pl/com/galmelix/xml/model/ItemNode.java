package pl.com.galmelix.xml.model;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.base.Footer;
import pl.com.galmelix.xml.base.Head;
import pl.com.galmelix.xml.base.Header;
import pl.com.galmelix.xml.base.ValueNode;

public class ItemNode extends NodeHolder
{
    public static final String TYPE_NAME;
    public static final String HEADER_NAME;
    private ValueNode type;
    private Head header;
    private Header index;
    private Footer footer;
    private Node rawNode;
    private static final String[] names;
    
    public ValueNode getType() {
        return this.type;
    }
    
    public void setType(final ValueNode type) {
        this.type = type;
    }
    
    public Head getHeader() {
        return this.header;
    }
    
    public void setHeader(final Head header) {
        this.header = header;
    }
    
    public Header getIndex() {
        return this.index;
    }
    
    public void setIndex(final Header index) {
        this.index = index;
    }
    
    public Footer getFooter() {
        return this.footer;
    }
    
    public void setFooter(final Footer footer) {
        this.footer = footer;
    }
    
    public Node getRawNode() {
        return this.rawNode;
    }
    
    public void setRawNode(final Node rawNode) {
        this.rawNode = rawNode;
    }
    
    public static ItemNode parse(final Node node) throws Exception {
        final NodeHolder[] holders = Binding.getHolders();
        if (node.getLocalName().equals(ItemNode.names[0])) {
            final ItemNode result = new ItemNode();
            final NodeList childNodes = node.getChildNodes();
            int n = 0;
            while (n < childNodes.getLength()) {
                final Node item = childNodes.item(n);
                if (holders != null) {
                    break;
                }
                final boolean matches;
                try {
                    final String localName = item.getLocalName();
                    matches = localName != null && localName.equals(ItemNode.names[4]);
                }
                catch (Exception ex) {
                    throw wrap(ex);
                }
                if (matches) {
                    final NodeList childNodes2 = item.getChildNodes();
                    for (int n2 = 0; n2 < childNodes2.getLength(); ++n2) {
                        final Node child = childNodes2.item(n2);
                        final String localName = child.getLocalName();
                        if (localName == null) {
                            continue;
                        }
                        if (localName.equals(ItemNode.names[7])) {
                            result.setType(ValueNode.parse(child));
                        }
                        else if (localName.equals(ItemNode.names[5])) {
                            result.setHeader(Head.parse(child));
                        }
                        else if (localName.equals(ItemNode.names[8])) {
                            result.setFooter(Footer.parse(child));
                        }
                        else if (localName.equals(ItemNode.names[2])) {
                            result.setIndex(Header.parse(child));
                        }
                        else if (localName.equals(ItemNode.names[3])) {
                            result.setRawNode(child);
                        }
                    }
                }
                ++n;
            }
            return result;
        }
        throw new XmlException(ItemNode.names[1]);
    }
    
    // Rethrows the given exception unchanged.
    private static Exception wrap(final Exception ex) {
        return ex;
    }
    
    // Decodes the packed name table.
    static {
        final String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int partLength = '\u0016';
        int offset = -1;
        int key = 104;
        boolean secondPart = false;
        while (true) {
            ++offset;
            final char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int pos = 0;
            do {
                final int mask;
                switch (pos % 7) {
                    case 0: {
                        mask = 13;
                        break;
                    }
                    case 1: {
                        mask = 97;
                        break;
                    }
                    case 2: {
                        mask = 119;
                        break;
                    }
                    case 3: {
                        mask = 14;
                        break;
                    }
                    case 4: {
                        mask = 54;
                        break;
                    }
                    case 5: {
                        mask = 118;
                        break;
                    }
                    default: {
                        mask = 88;
                        break;
                    }
                }
                chars[pos] = (char)(chars[pos] ^ (key ^ mask));
                ++pos;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += partLength;
            if (offset < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            partLength = '\u0007';
            offset = -1;
            key = 28;
            secondPart = true;
        }
        names = decoded;
        TYPE_NAME = ItemNode.names[9];
        HEADER_NAME = ItemNode.names[6];
    }
}
