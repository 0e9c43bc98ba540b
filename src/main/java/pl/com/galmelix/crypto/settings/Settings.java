package pl.com.galmelix.crypto.settings;

import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.localstore.LocalStore;
import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XMLDecoder;
import pl.com.galmelix.xml.XmlException;

/**
 * The global settings of the library (settings.xml): a root element holding the local store
 * of trusted certificates (the element {@link LocalStore#toXML(String)} writes).
 */
public class Settings {
    /** The TrueType font of the PDF signature stamp. */
    private static final String DEFAULT_FONT = "/pl/com/galmelix/szafirverifier/resources/defaultCondensed.ttf";

    private LocalStore localStore;

    private Settings() {
    }

    /**
     * @param xml the text of settings.xml
     */
    public static Settings readGlobalSettingsFromBuffer(String xml) throws Exception {
        Document document = new XMLDecoder().decode(xml);
        Element root = document.getDocumentElement();
        Settings settings = new Settings();
        // settings.xml may be the local store element itself or hold it as a child.
        if (LocalStore.rootElementName.equals(root.getLocalName())) {
            settings.localStore = LocalStore.decode(root);
            return settings;
        }
        // Only direct children are searched, not deeper elements, and the first match wins.
        NodeList children = root.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (LocalStore.rootElementName.equals(child.getLocalName())) {
                settings.localStore = LocalStore.decode(child);
                return settings;
            }
        }
        // There is no local store element, and the message names the missing element.
        throw new XmlException(LocalStore.rootElementName);
    }

    public LocalStore getLocalStore() {
        return localStore;
    }

    /**
     * @return the font of the PDF signature stamp
     */
    public static InputStream getDefaultFontFileStream() throws IOException {
        // The absolute classpath path is used. getResourceAsStream gives null for a missing
        // resource, so it is turned into an IOException.
        InputStream font = Settings.class.getResourceAsStream(DEFAULT_FONT);
        if (font == null) {
            throw new IOException(DEFAULT_FONT);
        }
        return font;
    }

    public static byte[] getDefaultFontFileBytes() throws IOException {
        // try-with-resources closes the stream that getDefaultFontFileStream opened.
        try (InputStream in = getDefaultFontFileStream()) {
            return in.readAllBytes();
        }
    }

    public static NodeHolder[] getNodeHolders() {
        // Always null, not an empty array, so callers must check.
        return null;
    }
}
