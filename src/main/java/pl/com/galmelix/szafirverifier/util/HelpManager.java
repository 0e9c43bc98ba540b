package pl.com.galmelix.szafirverifier.util;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.szafirverifier.config.ConfigManager;
import pl.com.galmelix.szafirverifier.config.LanguageCode;

/**
 * Help index: the table of contents and the page of each help ID, read from
 * help/&lt;language&gt;/index.xml. Each <code>topic</code> element has a title, and optionally an
 * id and a page path relative to the language folder; topics nest.
 * 
 */
public class HelpManager {

    /**
     * Help ID of the start page, also shown for IDs that have no page.
     */
    private static final String START_ID = "start";

    /**
     * Created lazily in getInstance; the synchronized getter keeps it to one instance.
     */
    private static HelpManager instance = null;

    /**
     * Table of contents per language.
     */
    private Map<LanguageCode, HelpTOCElement> tocMap = new HashMap<LanguageCode, HelpTOCElement>();

    /**
     * Page path per help ID, per language.
     */
    private Map<LanguageCode, Map<String, String>> urlMap = new HashMap<LanguageCode, Map<String, String>>();

    /**
     * Prevents creating instance of this.
     */
    private HelpManager() {
    }

    /**
     * Synchronized so concurrent first calls create only one manager.
     */
    public static synchronized HelpManager getInstance() {
        if (instance == null) {
            instance = new HelpManager();
        }
        return instance;
    }

    /**
     * Return page path for help ID, relative to the language help folder.
     * 
     * @param id Help ID.
     * 
     * @return Page path; the start page for an unknown ID.
     */
    public String getURL(String id) {
        // May return null when neither the ID nor the start page is in the index.
        Map<String, String> urls = getURLMap();
        String result = urls.get(id);
        if (result == null) {
            result = urls.get(START_ID);
        }
        return result;
    }

    /**
     * Return table of contents for the current language.
     * 
     * @return Root element; its children are the top-level topics.
     */
    public HelpTOCElement getHelpTOC() {
        // Loads the index first, so the table of contents for the current language exists.
        getURLMap();
        return tocMap.get(getLanguageCode());
    }

    /**
     * Read on every call, so a language change in the configuration switches to that language's
     * index on next use.
     */
    private LanguageCode getLanguageCode() {
        return ConfigManager.getInstance().getConfig().getLanguageCode();
    }

    /**
     * Reads the index of the current language on first use.
     */
    private synchronized Map<String, String> getURLMap() {
        // Each language is read once and kept. A failed read still stores an empty map and a root
        // with no children, so it is not retried.
        LanguageCode languageCode = getLanguageCode();
        Map<String, String> result = urlMap.get(languageCode);
        if (result == null) {
            result = new HashMap<String, String>();
            // The root is a placeholder; only its children are shown as topics.
            HelpTOCElement root = new HelpTOCElement(null, "TOC");
            try {
                byte[] index = ResourceHelper.getResourceByPath("pl/com/galmelix/szafirverifier/help/"
                        + languageCode.name().toLowerCase() + "/index.xml");
                Element element = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new ByteArrayInputStream(index)).getDocumentElement();
                readTopics(element, root, result);
            } catch (Exception ex) {
                Logger.getLogger(HelpManager.class.getName()).log(Level.WARNING, "help index", ex);
            }
            // Both maps are filled together, so a language present in urlMap always has a table of
            // contents.
            tocMap.put(languageCode, root);
            urlMap.put(languageCode, result);
        }
        return result;
    }

    /**
     * Only direct topic children are visited. Other elements and everything under them are
     * skipped. Recursion follows the nesting of topics.
     */
    private void readTopics(Element element, HelpTOCElement parent, Map<String, String> urls) {
        NodeList list = element.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            Node node = list.item(i);
            if (node instanceof Element && "topic".equals(node.getNodeName())) {
                Element topic = (Element) node;
                // hasAttribute is needed because DOM getAttribute returns an empty string, not
                // null, for a missing attribute.
                String id = topic.hasAttribute("id") ? topic.getAttribute("id") : null;
                HelpTOCElement child = new HelpTOCElement(parent, topic.getAttribute("title"), id);
                parent.getChilds().add(child);
                if (id != null) {
                    // A topic without a page attribute maps to an empty path. A duplicate id keeps
                    // the page of the later topic.
                    urls.put(id, topic.getAttribute("page"));
                }
                readTopics(topic, child, urls);
            }
        }
    }
}
