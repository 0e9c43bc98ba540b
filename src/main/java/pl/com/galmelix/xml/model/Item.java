package pl.com.galmelix.xml.model;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.TextNodeHolder;

/**
 * Item of a listing (one text value). The element is written back under the name it was read with.
 */
public class Item extends TextNodeHolder {

    public static Item parse(Node node) {
        return read(new Item(), node, -1);
    }

    public byte[] toBytes(String prefix, String namespace) {
        return write("", prefix, namespace);
    }
}
