package pl.com.galmelix.szafirverifier.util;

import java.util.ArrayList;
import java.util.List;

import pl.com.galmelix.util.ParameterValidator;

/**
 * Help table of contents element.
 * 
 */
public class HelpTOCElement {

    /**
     * Element title.
     */
    private String title = null;

    /**
     * Help ID.
     */
    private String helpID = null;

    /**
     * Childs list.
     */
    private ArrayList<HelpTOCElement> childs = new ArrayList<HelpTOCElement>();

    /**
     * Parent element.
     */
    private HelpTOCElement parent = null;

    /**
     * Construct TOC element.
     * 
     * @param parent Parent element.
     * 
     * @param title Title.
     */
    public HelpTOCElement(HelpTOCElement parent, String title) {
        this(parent, title, null);
    }

    /**
     * Construct TOC element.
     * 
     * @param parent Parent element.
     * 
     * @param title Title.
     * 
     * @param helpID Help ID.
     */
    public HelpTOCElement(HelpTOCElement parent, String title, String helpID) {
        // Title must be non-empty; helpID may be null for a heading with no page.
        ParameterValidator.assertNotEmpty("title", title);
        // The constructor does not add this element to the parent's child list; callers must do
        // that themselves.
        this.parent = parent;
        this.title = title;
        this.helpID = helpID;
    }

    /**
     * Return parent element. If null is returned then this element is
     * root.
     * 
     * @return Parent element.
     */
    public HelpTOCElement getParent() {
        return parent;
    }

    /**
     * {@inheritDoc}
     */
    public String toString() {
        // Returns the title so tree and list renderers can show the element directly.
        return getTitle();
    }

    public String getTitle() {
        return title;
    }

    public String getHelpID() {
        return helpID;
    }

    /**
     * Returns the live list, so callers add children through it.
     */
    public List<HelpTOCElement> getChilds() {
        return childs;
    }

}
