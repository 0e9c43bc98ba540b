package pl.com.galmelix.xml.model;

import org.w3c.dom.Node;

/**
 * Name of a trust service, by language.
 */
public class Footer extends LanguageValues {

    /**
     * Each element child adds one text, keyed by its xml:lang value.
     */
    public static Footer parse(Node node) {
        return read(new Footer(), node);
    }
}
