package pl.com.galmelix.xml.model;

import java.util.ArrayList;

/**
 * Past states of a trust service (implemented by {@link ItemListNode}).
 */
public interface ServiceHistory {

    /**
     * Because of the wildcard type, callers can read the list but cannot add states through it.
     */
    ArrayList<? extends HistoryInstance> getInstances();
}
