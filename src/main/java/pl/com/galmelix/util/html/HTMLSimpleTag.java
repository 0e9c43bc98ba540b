/*
 * Builds an HTML element tree in memory and writes it out as indented markup. Each tag holds a
 * name, attributes kept in a sorted map keyed by attribute name, and an ordered list of children.
 * Text nodes are tags named _TEXT that carry only their inner text. Adding a child sets its indent
 * one level deeper than its parent, and setFormattingLevel passes new levels down the whole
 * subtree. toStringBuilder walks the tree depth first: it writes the opening tag and attributes,
 * then the children, then a closing tag, or " />" when the tag has no children.
 */
package pl.com.galmelix.util.html;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Prosty tag HTML z atrybutami i elementami podrzędnymi
 * 
 */
public class HTMLSimpleTag implements HTMLSimpleElement {
	
	/**
	 * Names are written in lower case; _TEXT marks a text node and is never written out as a tag.
	 */
	public static enum TagName
	{
	    _TEXT,
	    A,
	    ABBR,
	    ACRONYM,
	    ADDRESS,
	    APPLET,
	    AREA,
	    ARTICLE,
	    ASIDE,
	    AUDIO,
	    B,
	    BASE,
	    BASEFONT,
	    BDI,
	    BDO,
	    BIG,
	    BLOCKQUOTE,
	    BODY,
	    BR,
	    BUTTON,
	    CANVAS,
	    CAPTION,
	    CENTER,
	    CITE,
	    CODE,
	    COL,
	    COLGROUP,
	    COMMAND,
	    DATALIST,
	    DD,
	    DEL,
	    DETAILS,
	    DFN,
	    DIALOG,
	    DIR,
	    DIV,
	    DL,
	    DT,
	    EM,
	    EMBED,
	    FIELDSET,
	    FIGCAPTION,
	    FIGURE,
	    FONT,
	    FOOTER,
	    FORM,
	    FRAME,
	    FRAMESET,
	    HEAD,
	    HEADER,
	    H6,
	    HR,
	    HTML,
	    I,
	    IFRAME,
	    IMG,
	    INPUT,
	    INS,
	    KBD,
	    KEYGEN,
	    LABEL,
	    LEGEND,
	    LI,
	    LINK,
	    MAP,
	    MARK,
	    MENU,
	    META,
	    METER,
	    NAV,
	    NOFRAMES,
	    NOSCRIPT,
	    OBJECT,
	    OL,
	    OPTGROUP,
	    OPTION,
	    OUTPUT,
	    P,
	    PARAM,
	    PRE,
	    PROGRESS,
	    Q,
	    RP,
	    RT,
	    RUBY,
	    S,
	    SAMP,
	    SCRIPT,
	    SECTION,
	    SELECT,
	    SMALL,
	    SOURCE,
	    SPAN,
	    STRIKE,
	    STRONG,
	    STYLE,
	    SUB,
	    SUMMARY,
	    SUP,
	    TABLE,
	    TBODY,
	    TD,
	    TEXTAREA,
	    TFOOT,
	    TH,
	    THEAD,
	    TIME,
	    TITLE,
	    TR,
	    TRACK,
	    TT,
	    U,
	    UL,
	    VAR,
	    VIDEO,
	    WBR
	}
	
    // formatting
	private int formattingLevel = 0;
	/**
	 * Holds formattingLevel spaces and is rebuilt on every setFormattingLevel call, so output
	 * never has to recount the indent.
	 */
	private String formattingPadStr = "";
	
	// structure
	private TagName tagName 	= null;
	/**
	 * Read only when tagName is _TEXT.
	 */
	private String	tagInnerText= null;
	
	/**
	 * Keyed by the attribute's name, so adding the same name again replaces the old value, and
	 * attributes are written in the map's sorted key order, not in the order they were added.
	 */
	private TreeMap<String, HTMLSimpleAttr> attributes = new TreeMap<String,HTMLSimpleAttr>();
	/**
	 * Text nodes count as children too, so a tag that holds only text still gets a full closing
	 * tag.
	 */
	private List<HTMLSimpleTag> subElements = new ArrayList<HTMLSimpleTag>();

	public HTMLSimpleTag(TagName tagName) {
		this.tagName = tagName;

		setFormattingLevel(0);
	}
	
	public HTMLSimpleTag(String tagInnerText) {
		this(TagName._TEXT);
		this.tagInnerText = tagInnerText;
	}

	/**
	 * Sets formatting level (number of spaces at the start of each line)
	 * @param level
	 */
	public void setFormattingLevel(int level) {
		this.formattingLevel = level;
		
		// Level 2 gives two spaces; a zero or negative level leaves the pad empty.
		formattingPadStr = "";
		for (int i=0;i<level;i++) {
			formattingPadStr += " ";
		}
		
		// update all of sub elements
		for (HTMLSimpleTag subTag : subElements) {
			// The children are re-indented so that a subtree keeps its nesting when its root
			// moves.
			subTag.setFormattingLevel(level + 1);
		}
	}
	public int getFormattingLevel() { return formattingLevel; }

	
	/**
	 * Returns the child, not this, so a call chain goes on with the new child.
	 */
	public HTMLSimpleTag addTag(HTMLSimpleTag subTag) {
		subElements.add(subTag);
		subTag.setFormattingLevel(getFormattingLevel() + 1);
		return subTag;
	} // end of addTag(HTMLSimpleTag)

	public HTMLSimpleTag addTag(TagName tagName) {
		return addTag(new HTMLSimpleTag(tagName));
	} // end of addTag(TagName)
	
	/**
	 * Returns the new text node, not this tag.
	 */
	public HTMLSimpleTag appendText(String strText) {
		return addTag(new HTMLSimpleTag(strText));
	}
	
	public HTMLSimpleTag addAttribute(HTMLSimpleAttr attr) 
	{
		attributes.put(attr.getName(), attr);
		return this;
	} // end of addAttribute

	/**
	 * Returns this, unlike addTag, so several attributes can be chained on the same tag.
	 */
	public HTMLSimpleTag addAttribute(HTMLSimpleAttr.AttrName attrName, String attributeValue) 
	{
		addAttribute(new HTMLSimpleAttr(attrName, attributeValue));
		return this;
	} // end of addAttribute

	protected StringBuilder openTag(StringBuilder buff) {
		// Each opening tag starts on a new line after its pad; text nodes get neither, so text
		// follows the previous output directly.
		buff.append(String.format("\n%s<%s", formattingPadStr, tagName.toString().toLowerCase()));

		// print attrs
		joinAttrs(buff);
		
		// With no children the tag is left open here and closeTag finishes it with " />".
		if (!subElements.isEmpty()) {
			buff.append(">");
		}
		
		return buff;
	} // end of openTag()

	protected StringBuilder joinAttrs(StringBuilder buff) {
		for (Map.Entry<String, HTMLSimpleAttr> attr : attributes.entrySet()) {
			buff.append(" ");
			attr.getValue().toStringBuilder(buff);
		} // end of for
		
		return buff;
	} // end of joinAttrs

	protected StringBuilder closeTag(StringBuilder buff) {
		buff.append(subElements.size() == 0 ? " />" : String.format("\n%s</%s>", formattingPadStr, tagName.toString().toLowerCase()));
		
		return buff;
	} // end of closeTag()
	

	
	public String toString() {
		StringBuilder buff = new StringBuilder();
		toStringBuilder(buff);
		return buff.toString();
	} // end of toString()
	
	
	
	/**
	 * Metoda konkatenuje treść tagu
	 * @param buff
	 */
	public void toStringBuilder(StringBuilder buff) 
	{
		// A _TEXT node writes its raw inner text with no escaping and ignores any attributes or
		// children.
		if (!tagName.equals(TagName._TEXT)) {
			openTag(buff);
			
			for (HTMLSimpleTag simpleTag : subElements) {
				simpleTag.toStringBuilder(buff);
			} // end of for
			
			closeTag(buff);
		}
		else {
			// just string
			buff.append(tagInnerText);
		}
	} // end of toStringBuilder(StringBuilder)

	
	public static void main(String[] args) {
		StringBuilder sb = new StringBuilder();
		HTMLSimpleTag table = new HTMLSimpleTag(TagName.TABLE);
		// The second CELLPADDING replaces the first in the map, so it is written only once.
		table.addAttribute(HTMLSimpleAttr.AttrName.BORDER, "1").addAttribute(HTMLSimpleAttr.AttrName.CELLPADDING, "3")
				.addAttribute(HTMLSimpleAttr.AttrName.CELLPADDING, "3")
				.addAttribute(HTMLSimpleAttr.AttrName.CELLSPACING, "2")
				.addAttribute(HTMLSimpleAttr.AttrName.WIDTH, "100%");
		
		for (int i=0; i < 10; i++) {
			
			HTMLSimpleTag trTag = new HTMLSimpleTag(TagName.TR);
			trTag.addAttribute(HTMLSimpleAttr.AttrName.CLASS, "abc");
			
			// addTag returns the TD, so the attributes and the text in this chain go onto that
			// cell and not onto the row.
			trTag.addTag(TagName.TD).addAttribute(HTMLSimpleAttr.AttrName.BGCOLOR, "#FFF")
					.addAttribute(HTMLSimpleAttr.AttrName.CLASS, "tdOdd").appendText("NIE TAKA BLADA");
			trTag.addTag(TagName.TD);
			trTag.addTag(TagName.TD).addAttribute(HTMLSimpleAttr.AttrName.BGCOLOR, "#AAA");
			
			// This text is added to the row itself and ends up after its three cells.
			trTag.appendText("\nOJOJ");
			
			table.addTag(trTag);
		}
		
		table.toStringBuilder(sb);
		
		System.out.println(sb);
	}
	
}
