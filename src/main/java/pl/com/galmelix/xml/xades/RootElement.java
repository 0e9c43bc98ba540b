package pl.com.galmelix.xml.xades;

import pl.com.galmelix.xml.element.HeaderElement;

/**
 * Root of the signature properties (read by {@link pl.com.galmelix.xml.element.ParsedRecord}).
 */
public interface RootElement {

    /**
     * Header of the signature properties.
     */
    HeaderElement getHeader();
}
