package pl.com.galmelix.xml.xades;

import pl.com.galmelix.xml.element.AttributeListElement;
import pl.com.galmelix.xml.element.Options;

/**
 * Revocation values of a signature: the CRL values and the OCSP values
 * (read by {@link pl.com.galmelix.xml.element.SummaryElement}).
 */
public interface RevocationValues {

    /**
     * Holds the CrlValue items, one per encapsulated CRL.
     */
    Options getOptions();

    AttributeListElement getDetails();
}
