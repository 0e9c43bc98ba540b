package pl.com.galmelix.xml.model;

/**
 * Model name of the service information ({@link ServiceInformation}), implemented by
 * the current state ({@link Document2}) and by the history states ({@link SettingsElement}).
 */
public interface Content extends HistoryInstance {
}
