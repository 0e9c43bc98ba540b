/*
 * Builds a Document2 from a DOM element by matching each child element's local name against a
 * string table and passing the child to that part's own parser, such as Header.parse or
 * EntryList.parse, so the parts can then be read back through the Content getters. The static
 * initializer fills the table once and sets ROOT_TAG from it, so every name comparison depends on
 * it. When Binding.getHolders() returns non-null, parse takes a shortened path that can set only
 * the links.
 */
package pl.com.galmelix.xml.model;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;

public class Document2 extends NodeHolder implements Content {

    public static final String ROOT_TAG;

    @Override
    public ItemNode getLayout() {
        return layout;
    }

    public void setLayout(ItemNode layout) {
        this.layout = layout;
    }

    @Override
    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    @Override
    public Footer getFooter() {
        return footer;
    }

    public void setFooter(Footer footer) {
        this.footer = footer;
    }

    @Override
    public Extra getSidebar() {
        return sidebar;
    }

    public void setSidebar(Extra sidebar) {
        this.sidebar = sidebar;
    }

    @Override
    public Menu getMenu() {
        return menu;
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
    }

    @Override
    public EntryList getEntries() {
        return entries;
    }

    public void setEntries(EntryList entries) {
        this.entries = entries;
    }

    @Override
    public Filter getSettings() {
        return settings;
    }

    public void setSettings(Filter settings) {
        this.settings = settings;
    }

    @Override
    public Listener getMeta() {
        return meta;
    }

    public void setMeta(Listener meta) {
        this.meta = meta;
    }

    @Override
    public AttributeMap getLinks() {
        return links;
    }

    public void setLinks(AttributeMap links) {
        this.links = links;
    }

    /**
     * Each part stays null until parse meets a child with the matching name, and a later child
     * with the same name replaces the earlier value.
     */
    private Filter settings;
    private Listener meta;
    private AttributeMap links;

    private Header header;
    private Footer footer;
    private Extra sidebar;
    private Menu menu;
    private EntryList entries;
    private ItemNode layout;

    /**
     * Throws an XmlException unless the element's local name equals table entry 3, then walks the
     * direct children in document order. Each test ends in continue, so at most one part is set
     * per child, and names not in the table are ignored.
     */
    public static Document2 parse(Node node) throws Exception {
        // Read once before the loop, so every child takes the same branch.
        NodeHolder[] holders = Binding.getHolders();
        if (!node.getLocalName().equals(strings[3])) {
            throw new XmlException(strings[8]);
        }
        Document2 document = new Document2();
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            String nodeName = child.getLocalName();
            if (holders != null) {
                // with holders present only the first child is examined, and only as links
                if (nodeName.equals(strings[9])) {
                    document.setLinks(AttributeMap.fromNode(child));
                }
                break;
            }
            // Text and comment nodes have no local name in DOM, so they are skipped here.
            if (nodeName == null) {
                continue;
            }
            String name = child.getLocalName();
            // Entry 9 selects the header here, while in the holders branch above the same entry
            // selects the links.
            if (name.equals(strings[9])) {
                Header header = Header.parse(child);
                document.setHeader(header);
                continue;
            }
            name = child.getLocalName();
            if (name.equals(strings[4])) {
                Footer footer = Footer.parse(child);
                document.setFooter(footer);
                continue;
            }
            name = child.getLocalName();
            if (name.equals(strings[6])) {
                Extra sidebar = Extra.parse(child);
                document.setSidebar(sidebar);
                continue;
            }
            name = child.getLocalName();
            if (name.equals(strings[5])) {
                Menu menu = Menu.parse(child);
                document.setMenu(menu);
                continue;
            }
            name = child.getLocalName();
            if (name.equals(strings[11])) {
                EntryList entries = EntryList.parse(child);
                document.setEntries(entries);
                continue;
            }
            name = child.getLocalName();
            if (name.equals(strings[1])) {
                ItemNode layout = ItemNode.parse(child);
                document.setLayout(layout);
                continue;
            }
            name = child.getLocalName();
            if (name.equals(strings[10])) {
                Filter settings = Filter.parse(child);
                document.setSettings(settings);
                continue;
            }
            name = child.getLocalName();
            if (name.equals(strings[0])) {
                Listener meta = Listener.parse(child);
                document.setMeta(meta);
                continue;
            }

            // This is the last test. A child matching none of the names falls through, and the
            // loop moves on.
            name = child.getLocalName();

            if (name.equals(strings[7])) {
                AttributeMap links = AttributeMap.fromNode(child);
                document.setLinks(links);
            }
        }
        return document;
    }
    /**
     * Holds the 12 names made by the static initializer. parse indexes into it directly, so the
     * order set by the initializer must match those lookups.
     */
    private static final String[] strings;

    static {
        // Fills the table from two encoded runs in turn, each with its own starting chunk length
        // and key. Each chunk is XOR-decoded and interned, and the character after it gives the
        // next chunk's length.
        String[] decoded = new String[12];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        int chunkLength = 19;
        int pos = -1;
        int key = 107;
        boolean secondPart = false;
        while (true) {
            // pos starts at -1, so this step lands on the first character of a chunk and skips the
            // length character before every later chunk.
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                int mask;
                // The mask repeats every seven characters, so position 8 uses the mask for 8 % 7 =
                // 1.
                switch (k % 7) {
                    case 0:
                        mask = 61;
                        break;
                    case 1:
                        mask = 126;
                        break;
                    case 2:
                        mask = 62;
                        break;
                    case 3:
                        mask = 6;
                        break;
                    case 4:
                        mask = 91;
                        break;
                    case 5:
                        mask = 32;
                        break;
                    default:
                        mask = 124;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            // Resetting pos, key and chunk length lets the same loop body decode the second run.
            // secondPart then ends the loop after that run.
            data = "";
            dataLength = ""
                    .length();
            chunkLength = 26;
            pos = -1;
            key = 90;
            secondPart = true;
        }
        strings = decoded;
        ROOT_TAG = strings[2];
    }
}
