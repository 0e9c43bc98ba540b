package pl.com.galmelix.xml.element;

/**
 * Holder through which a method hands back a text value (e.g. the time of a time-stamp).
 */
public class StringHolder {

    /**
     * The value stays null until setValue is called and is returned exactly as it was given.
     */
    private String value;

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
