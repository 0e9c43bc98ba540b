package pl.com.galmelix.xml.model;

/**
 * One past state of a trust service (an item of {@link ItemListNode}).
 */
public interface HistoryInstance extends ServiceInformation {
}
