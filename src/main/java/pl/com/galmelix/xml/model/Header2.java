package pl.com.galmelix.xml.model;

import org.w3c.dom.Node;

/**
 * Name of a trust service provider, by language.
 */
public class Header2 extends LanguageValues {

    /**
     * Each element child adds one text, keyed by its xml:lang value.
     */
    public static Header2 parse(Node node) {
        return read(new Header2(), node);
    }
}
