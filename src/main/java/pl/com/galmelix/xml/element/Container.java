/*
 * Abstract container that writes itself as one element wrapping, in order, each LinkElement in its
 * item list, then the inherited root, then the tail, passing the same prefix, encoding and version
 * to each and copying their bytes between its own opening and closing tags.
 */
package pl.com.galmelix.xml.element;

import java.util.ArrayList;

import pl.com.galmelix.xml.XmlWriter2;

public abstract class Container extends Base {
    private ArrayList items = null;

    public ArrayList getItems() {
        return items;
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }

    private Tail tail = null;

    public Tail getTail() {
        return tail;
    }

    public void setTail(Tail tail) {
        this.tail = tail;
    }

    public byte[] serialize(String prefix, String elementName, String encoding, String version) {
        XmlWriter2 writer = new XmlWriter2(encoding, version);
        writer.writeIndentedLine(prefix +elementName, modified);
        // The null check in the loop condition lets a container without an items list write just
        // its opening and closing tags; each item is cast to LinkElement before it is written.
        for (int i = 0; items != null && i < items.size(); i++) {
            writer.writeRawBytes(((LinkElement)items.get(i)).serialize(prefix, encoding + "", version));
        };
        if (root != null) {
            writer.writeRawBytes(root.serialize(prefix, encoding + "", version));
        }
        if (tail != null) {
            writer.writeRawBytes(tail.serialize(prefix, encoding + "", version));
        }
        writer.writeElement(prefix + elementName);
        return writer.toByteArray();
    }

}
