package pl.com.galmelix.xml.model;

import org.w3c.dom.Node;

/**
 * Multilingual value of a description, by language.
 */
public class Restriction extends LanguageValues {

    /**
     * Each element child adds one text, keyed by its xml:lang value.
     */
    public static Restriction parse(Node node) {
        return read(new Restriction(), node);
    }
}
