package pl.com.galmelix.xml.model;

import java.util.ArrayList;

import org.w3c.dom.Node;

/**
 * Pointer to another trusted list, as read from a scheme description
 * ({@link TslPointer}); its items are the digital identities of the list's signers.
 */
public interface Item2 {

    ArrayList<ItemNode> getItems();

    /**
     * Every pointer is read as a TslPointer, and its exceptions pass through unchanged.
     */
    static Item2 parse(Node node) throws Exception {
        return TslPointer.parse(node);
    }
}
