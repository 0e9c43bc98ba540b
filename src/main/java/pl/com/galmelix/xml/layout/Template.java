/*
 * Builds a Template from a DOM element: a class-load static block fills a table of nine strings
 * from encoded text, and parse compares element local names against entries of that table to
 * dispatch each recognised child to its own parse method. Each parsed child is stored through its
 * setter and exposed by a getter, and every child receives the same position as the template. The
 * names table must be filled before parse runs, which class initialisation guarantees.
 */
package pl.com.galmelix.xml.layout;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;

public class Template extends NodeHolder {

	/**
	 * Strings used by this class, decoded when the class is loaded
	 */
	private static final String[] names;

	public static final String tagName;

	static {
		String[] decoded = new String[9];
		int count = 0;
		String encoded = "";
		int length = "".length();
		int partLength = '\b';
		int salt = 99;
		boolean lastPart = false;
		int pos = -1;
		// Each part is read from pos up to pos + partLength; the character right after it gives
		// the next part's length, so with a first length of 8 the next length is read at index 8
		// and the next part starts at 9.
		while (true) {
			pos++;
			decoded[count++] = decode(encoded.substring(pos, pos + partLength), salt);
			pos += partLength;
			// Once the text is used up, the first pass switches to the second encoded string with
			// its own first length and salt; the second pass ends the loop.
			if (pos < length) {
				partLength = encoded.charAt(pos);
			} else if (lastPart) {
				break;
			} else {
				// the table continues in a second encoded string
				lastPart = true;
				encoded = "";
				length = "".length();
				partLength = '\n';
				salt = 100;
				pos = -1;
			}
		}
		names = decoded;
		// tagName is fixed at class load from the decoded table, so it is the same for every
		// instance.
		tagName = names[3];
	}

	protected AttributeElement title;
	protected ShortElement body;
	protected CodeElement footer;
	protected Sidebar sidebar;
	protected TextElement summary;
	protected Notes notes;

	/**
	 * Child elements whose local name matches none of the table entries are ignored without error.
	 */
	public static Template parse(Node root, int position) throws XmlException {
		if (!root.getLocalName().equals(names[6]))
			throw new XmlException(names[1]);
		Template r = new Template();
		r.setNode(root);
		r.setPosition(position);
		NodeList nl = root.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			// DOM returns a null local name for nodes such as text and comments, so these are
			// skipped before any equals call.
			if (nl.item(i).getLocalName() == null)
				continue;
			// If a child name repeats, its setter runs again and the last such child wins.
			if (nl.item(i).getLocalName().equals(names[0]))
				r.setTitle(AttributeElement.parse(nl.item(i), position));
			else if (nl.item(i).getLocalName().equals(names[8]))
				r.setBody(ShortElement.parse(nl.item(i), position));
			else if (nl.item(i).getLocalName().equals(names[7]))
				r.setFooter(CodeElement.parse(nl.item(i), position));
			else if (nl.item(i).getLocalName().equals(names[5]))
				r.setSidebar(Sidebar.parse(nl.item(i), position));
			else if (nl.item(i).getLocalName().equals(names[4]))
				r.setSummary(TextElement.parse(nl.item(i), position));
			else if (nl.item(i).getLocalName().equals(names[2]))
				r.setNotes(Notes.parse(nl.item(i), position));
		}
		return r;
	}

	public AttributeElement getTitle() {
		return title;
	}

	public void setTitle(AttributeElement title) {
		this.title = title;
	}

	public ShortElement getBody() {
		return body;
	}

	public void setBody(ShortElement body) {
		this.body = body;
	}

	public CodeElement getFooter() {
		return footer;
	}

	public void setFooter(CodeElement footer) {
		this.footer = footer;
	}

	public Sidebar getSidebar() {
		return sidebar;
	}

	public void setSidebar(Sidebar sidebar) {
		this.sidebar = sidebar;
	}

	public TextElement getSummary() {
		return summary;
	}

	public void setSummary(TextElement summary) {
		this.summary = summary;
	}

	public Notes getNotes() {
		return notes;
	}

	public void setNotes(Notes notes) {
		this.notes = notes;
	}

	private static String decode(String part, int salt) {
		char[] chars = part.toCharArray();
		int i = 0;
		// Each character is XORed with salt ^ key, the key cycling with period 7; for salt 99 and
		// i = 8, i % 7 = 1 gives key 83 and mask 99 ^ 83 = 48.
		do {
			int key;
			switch (i % 7) {
			case 0:
				key = 99;
				break;
			case 1:
				key = 83;
				break;
			case 2:
				key = 95;
				break;
			case 3:
				key = 21;
				break;
			case 4:
				key = 68;
				break;
			case 5:
				key = 88;
				break;
			default:
				key = 48;
				break;
			}
			chars[i] = (char) (chars[i] ^ (salt ^ key));
			i++;
		} while (i < chars.length);
		// Interning lets the decoded names share the JVM's single pooled instance of each string.
		return new String(chars).intern();
	}

}
