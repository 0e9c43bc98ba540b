package pl.com.galmelix.xml.model;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlNodeBase;
import pl.com.galmelix.xml.XmlException;

public class SettingsElement extends NodeHolder implements Content {
    public static final String TAG;
    private static final String[] NAMES;

    // Decodes the obfuscated string table, which is stored in two parts.
    static {
        String[] names = new String[8];
        int count = 0;
        String data = "";
        int length = data.length();
        int chunk = 22;
        int index = -1;
        int seed = 104;
        boolean secondPart = false;

        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunk).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 92;
                        break;
                    case 1:
                        mask = 107;
                        break;
                    case 2:
                        mask = 71;
                        break;
                    case 3:
                        mask = 24;
                        break;
                    case 4:
                        mask = 34;
                        break;
                    case 5:
                        mask = 2;
                        break;
                    default:
                        mask = 42;
                }
                chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
                pos++;
            } while (pos < chars.length);

            names[count++] = new String(chars).intern();
            index += chunk;
            if (index < length) {
                chunk = data.charAt(index);
            } else if (!secondPart) {
                data = "";
                length = data.length();
                chunk = '3';
                index = -1;
                seed = 27;
                secondPart = true;
            } else {
                break;
            }
        }

        NAMES = names;
        TAG = NAMES[4];
    }

    private Header header;
    private Footer options;
    private ItemNode handler;
    private Extra extra;
    private Menu timeout;
    private EntryList cache;

    @Override
    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    @Override
    public Footer getFooter() {
        return options;
    }

    public void setOptions(Footer options) {
        this.options = options;
    }

    @Override
    public ItemNode getLayout() {
        return handler;
    }

    public void setHandler(ItemNode handler) {
        this.handler = handler;
    }

    @Override
    public Extra getSidebar() {
        return extra;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    @Override
    public Menu getMenu() {
        return timeout;
    }

    public void setTimeout(Menu timeout) {
        this.timeout = timeout;
    }

    @Override
    public EntryList getEntries() {
        return cache;
    }

    public void setCache(EntryList cache) {
        this.cache = cache;
    }

    public static SettingsElement fromNode(Node node) throws Exception {
        NodeHolder[] holders = Binding.getHolders();
        SettingsElement settings = new SettingsElement();
        if (holders == null && !node.getLocalName().equals(NAMES[0])) {
            throw new XmlException(NAMES[6]);
        }

        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); ++i) {
            Node child = children.item(i);

            String local = child.getLocalName();
            if (holders != null) {
                // With holders present only the first child is read, as an entry list.
                if (local.equals(NAMES[5])) {
                    settings.setCache(EntryList.parse(child));
                }
                break;
            }
            if (local == null) {
                continue;
            }

            if (local.equals(NAMES[5])) {
                settings.setHeader(Header.parse(child));
            } else if (child.getLocalName().equals(NAMES[3])) {
                settings.setOptions(Footer.parse(child));
            } else if (child.getLocalName().equals(NAMES[2])) {
                settings.setExtra(Extra.parse(child));
            } else if (child.getLocalName().equals(NAMES[1])) {
                settings.setTimeout(Menu.parse(child));
            } else if (child.getLocalName().equals(NAMES[7])) {
                settings.setCache(EntryList.parse(child));
            }
        }

        return settings;
    }

    @Override
    public Listener getMeta() {
        return null;
    }

    @Override
    public XmlNodeBase getSettings() {
        return null;
    }

    @Override
    public AttributeMap getLinks() {
        return null;
    }
}
