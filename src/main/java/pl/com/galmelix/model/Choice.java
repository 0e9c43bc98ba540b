/*
 * A named, typed list of distinct non-null strings, kept in insertion order.
 */
package pl.com.galmelix.model;

import java.util.ArrayList;

import pl.com.galmelix.xml.NodeHolder;

public class Choice {

    private String name;

    private String type;

    private ArrayList<String> items;

    public Choice() {
        super();
        this.items = new ArrayList<String>();
    }

    /**
     * Adds the item only when it is non-null, not already present by equals, and SessionState
     * holds no cached items; otherwise the call does nothing.
     */
    public void addItem(String item) {
        NodeHolder[] processed = SessionState.getCachedItems();
        if (item != null) {
            boolean duplicateExists = items.contains(item);
            if (processed == null && !duplicateExists) {
                items.add(item);
            }
        }
    }

    public ArrayList<String> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
