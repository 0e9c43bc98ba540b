/*
 * Pairs a list of strings with an Attributes2 record; both start null, and the setter stores the
 * given list reference without copying it.
 */
package pl.com.galmelix.model;

import java.util.List;

public class Container {

    private List<String> items;

    private Attributes2 info;

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public Attributes2 getInfo() {
        return info;
    }

    public void setInfo(Attributes2 info) {
        this.info = info;
    }
}
