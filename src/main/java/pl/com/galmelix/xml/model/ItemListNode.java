package pl.com.galmelix.xml.model;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;

public class ItemListNode extends NodeHolder implements ServiceHistory
{
    public static final String ITEM_NAME;
    private ArrayList<SettingsElement> items;
    private static final String[] names;
    
    public ItemListNode() {
        this.items = new ArrayList<SettingsElement>();
    }
    
    public ArrayList<SettingsElement> getInstances() {
        return this.items;
    }
    
    public void setItems(final ArrayList<SettingsElement> items) {
        this.items = items;
    }
    
    public static ItemListNode parse(final Node node) throws Exception {
        final NodeHolder[] holders = Binding.getHolders();
        final ItemListNode result = new ItemListNode();
        final ArrayList<SettingsElement> list = new ArrayList<SettingsElement>();
        try {
            if (holders == null && !node.getLocalName().equals(ItemListNode.names[0])) {
                throw new XmlException(ItemListNode.names[2]);
            }
        }
        catch (Exception ex) {
            throw wrap(ex);
        }
        final NodeList childNodes = node.getChildNodes();
        int n = 0;
        while (n < childNodes.getLength()) {
            final Node item = childNodes.item(n);
            if (holders != null) {
                return result;
            }
            if (item.getLocalName() != null && item.getLocalName().equals(ItemListNode.names[1])) {
                list.add(SettingsElement.fromNode(item));
            }
            ++n;
        }
        result.setItems(list);
        return result;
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
        int partLength = '\u000e';
        int offset = -1;
        int key = 81;
        boolean secondPart = false;
        while (true) {
            ++offset;
            final char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int pos = 0;
            do {
                final int mask;
                switch (pos % 7) {
                    case 0: {
                        mask = 113;
                        break;
                    }
                    case 1: {
                        mask = 43;
                        break;
                    }
                    case 2: {
                        mask = 90;
                        break;
                    }
                    case 3: {
                        mask = 102;
                        break;
                    }
                    case 4: {
                        mask = 69;
                        break;
                    }
                    case 5: {
                        mask = 97;
                        break;
                    }
                    default: {
                        mask = 92;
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
            partLength = '+';
            offset = -1;
            key = 5;
            secondPart = true;
        }
        names = decoded;
        ITEM_NAME = ItemListNode.names[3];
    }
}
