package pl.com.galmelix.xml.tasks;

/**
 * Result of a signing item.
 */
public class SigningResult extends AbstractResultType {

    /**
     * Element name for the result of a signing item.
     */
    public static final String tagName = "SigningResult";
}
