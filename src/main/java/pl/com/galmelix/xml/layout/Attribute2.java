package pl.com.galmelix.xml.layout;

/**
 * Value of the attribute of an {@link AttributeElement}.
 */
public class Attribute2 {

    private String value;

    /**
     * Keeps the string exactly as given: no checking or trimming, and null is kept.
     */
    public static Attribute2 parse(String value) {
        Attribute2 attribute = new Attribute2();
        attribute.value = value;
        return attribute;
    }
}
