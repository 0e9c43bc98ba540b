package pl.com.galmelix.xml.model;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.TextNodeHolder;

/**
 * Page of a page list (one text value). The element is written back under the name it was read with.
 */
public class Page3 extends TextNodeHolder {

    public static Page3 parse(Node node) {
        // Read without a position, so -1 is passed.
        return read(new Page3(), node, -1);
    }

    public byte[] toBytes(String prefix, String namespace) {
        return write("", prefix, namespace);
    }
}
