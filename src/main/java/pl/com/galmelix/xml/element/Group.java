/*
 * Parses and writes a container element. parse walks the children of a DOM node, collecting link
 * elements into an item list in document order and setting the inherited root and tail from
 * children with matching local names; serialize hands a fixed element name from the string table
 * to Container, which writes items, root and tail in that order. Names come from a table built in
 * the static initializer.
 */
package pl.com.galmelix.xml.element;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.XmlException;

public class Group extends Container {

    /**
     * Exposed name is table entry 0, while serialize writes the element under entry 4.
     */
    public static final String elementName;

    private static final String[] strings;

    static {
        // Decodes the string table, stored as two packed parts of length-prefixed chunks.
        String[] arr = new String[6];
        int a = 0;
        int[] mask = {119, 8, 110, 26, 28, 112, 91};
        String t = "";
        int tLength = t.length();
        int step = 23;
        int key = 52;
        boolean lastPart = false;
        int pos = -1;
        while (true) {
            pos++;
            // Same chunk decoding as in Document2 but with its own mask and keys; both parts start
            // with a chunk length of 23.
            char[] chars = t.substring(pos, pos + step).toCharArray();
            int n = 0;
            do {
                chars[n] = (char) (chars[n] ^ (key ^ mask[n % 7]));
                n++;
            } while (n < chars.length);
            arr[a++] = new String(chars).intern();
            if ((pos += step) < tLength) {
                step = t.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            t = "";
            tLength = t.length();
            step = 23;
            key = 41;
            pos = -1;
            lastPart = true;
        }
        strings = arr;
        elementName = strings[0];
    }

public byte[] serialize(String prefix, String encoding, String version) {
    return serialize(prefix, strings[4], encoding, version);
}

public static Group parse(Node node, int position) throws XmlException {
    Group group = new Group();
    group.setNode(node);
    group.setPosition(position);
    NodeList nodes = node.getChildNodes();
    // Created only on the first link child, so a group with no links leaves items null, which
    // Container's loop treats as empty.
    ArrayList list = null;
    for (int i = 0; i < nodes.getLength(); i++) {
            String name = nodes.item(i).getLocalName();
            if (name == null) {
                continue;
            }
            boolean matched = name.equals(strings[2]);
            if (matched) {
                LinkElement link = LinkElement.parse(nodes.item(i), position);
                if (list == null){
                    list = new ArrayList();
                }
                list.add(link);
                // Skips the remaining name checks once a child is taken as a link.
                continue;
            }
            matched = nodes.item(i).getLocalName().equals(strings[1]);
            if (matched) {
                Group3 root = Group3.parse(nodes.item(i), position);
                // A repeated root or tail child replaces the earlier one, so the last wins.
                group.setRoot(root);
                continue;
            }
            matched = nodes.item(i).getLocalName().equals(strings[5]);
            if (matched) {
                group.setTail(Tail.parse(nodes.item(i), position));
            }
    }
    if (list != null) {
        group.setItems(list);
    }
    // Counts raw child nodes, including text and comments, so an element holding only whitespace
    // passes while an empty element throws with table entry 3 as the message.
    if (nodes.getLength() == 0) {
        throw new XmlException(strings[3]);
    }
    return group;
}
}
