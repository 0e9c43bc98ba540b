package pl.com.galmelix.xml.model;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;

public class StringListNode extends NodeHolder
{
    public static final String TEXT_NAME;
    private ArrayList<String> values;
    private static final String[] names;
    
    public ArrayList<String> getValues() {
        return this.values;
    }
    
    public void setValues(final ArrayList<String> values) {
        this.values = values;
    }
    
    public static StringListNode parse(final Node node) throws Exception {
        final NodeHolder[] holders = Binding.getHolders();
        if (node.getLocalName().equals(StringListNode.names[2])) {
            final StringListNode result = new StringListNode();
            final ArrayList<String> list = new ArrayList<String>();
            final NodeList childNodes = node.getChildNodes();
            int n = 0;
            while (n < childNodes.getLength()) {
                final Node item = childNodes.item(n);
                if (holders != null) {
                    return result;
                }
                final boolean matches;
                try {
                    final String localName = item.getLocalName();
                    matches = localName != null && localName.equals(StringListNode.names[0]);
                }
                catch (Exception ex) {
                    throw wrap(ex);
                }
                if (matches) {
                    list.add(Binding.parse(item).getValue());
                }
                ++n;
            }
            result.setValues(list);
            return result;
        }
        throw new XmlException(StringListNode.names[1]);
    }
    
    // Rethrows the given exception unchanged.
    private static Exception wrap(final Exception ex) {
        return ex;
    }
    
    // Decodes the packed name table.
    static {
        final String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int partLength = '\u0003';
        int offset = -1;
        int key = 107;
        boolean secondPart = false;
        while (true) {
            ++offset;
            final char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int pos = 0;
            do {
                final int mask;
                switch (pos % 7) {
                    case 0: {
                        mask = 114;
                        break;
                    }
                    case 1: {
                        mask = 115;
                        break;
                    }
                    case 2: {
                        mask = 86;
                        break;
                    }
                    case 3: {
                        mask = 5;
                        break;
                    }
                    case 4: {
                        mask = 90;
                        break;
                    }
                    case 5: {
                        mask = 9;
                        break;
                    }
                    default: {
                        mask = 72;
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
            partLength = '\u0018';
            offset = -1;
            key = 92;
            secondPart = true;
        }
        names = decoded;
        TEXT_NAME = StringListNode.names[3];
    }
}
