/*
 * Holds a list of Attachment entries and a list of Section objects and converts them to and from
 * XML. encode writes header text, the opening element, each child's own encoding and then the
 * closing element, while parse walks the DOM children and dispatches on their local names. Both
 * methods first read Section.checkState(), and when it returns false they handle only part of the
 * children.
 */
package pl.com.galmelix.xml.binary;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.util.StringUtil;
import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

public class Container extends NodeHolder {
	public static String tagName;

	/**
	 * The setters store the caller's list itself, and parse fills these lists through the getters.
	 */
	private ArrayList entries = new ArrayList();
	private ArrayList sections = new ArrayList();

	private static final String[] strings;

	static {
		// Each chunk's characters are XORed with key ^ mask, where the mask is picked by the
		// character's position modulo 7. tagName is read from the result, so it is set only at the
		// end of this block.
		String[] decoded = new String[5];
		int count = 0;
		for (int pass = 0; pass < 2; pass++) {
			// every chunk after the first one is prefixed by its length
			String source = pass == 0 ? "" : "";
			int length = pass == 0 ? 24 : 17;
			int key = pass == 0 ? 7 : 127;
			int pos = 0;
			while (true) {
				char[] c = source.substring(pos, pos + length).toCharArray();
				int m = 0;
				do {
					int mask;
					switch (m % 7) {
						case 0:
							mask = 21;
							break;
						case 1:
							mask = 23;
							break;
						case 2:
							mask = 42;
							break;
						case 3:
							mask = 60;
							break;
						case 4:
							mask = 34;
							break;
						case 5:
							mask = 86;
							break;
						default:
							mask = 51;
							break;
					}
					c[m] = (char) (c[m] ^ (key ^ mask));
					m++;
				} while (m < c.length);
				decoded[count++] = new String(c).intern();
				pos += length;
				if (pos >= source.length()) {
					break;
				}
				length = source.charAt(pos);
				pos++;
			}
		}
		strings = decoded;
		tagName = strings[3];
	}

	/**
	 * Getter for property section.
	 * 
	 * @return Value of property section.
	 */
	public ArrayList getSections() {
		return this.sections;
	}

	public Section[] getSectionArray() {
		Section[] dummy = new Section[this.sections.size()];
		return (Section[]) this.sections.toArray(dummy);
	}
	/**
	 * Setter for property section.
	 * 
	 * @param sections
	 *            New value of property section.
	 */
	public void setSections(ArrayList sections) {
		this.sections = sections;
	}

	/**
	 * Getter for property entry.
	 * 
	 * @return Value of property entry.
	 */
	public ArrayList getEntries() {
		return this.entries;
	}

	public Attachment[] getEntryArray() {
		Attachment[] dummy = new Attachment[this.entries.size()];
		return (Attachment[]) this.entries.toArray(dummy);
	}

	/**
	 * Setter for property entry.
	 * 
	 * @param entries
	 *            New value of property entry.
	 */
	public void setEntries(ArrayList entries) {
		this.entries = entries;
	}

	public byte[] encode(String output, String indent) {
		XmlWriter2 sp = new XmlWriter2(output,indent);
		String header = StringUtil.replace(strings[4],strings[2],indent);
		boolean debug = Section.checkState();
		sp.writeText(header, true);
		sp.writeIndentedLine(tagName,modified);
		// When checkState is false, i is 1 after this loop if an entry was written and 0
		// otherwise, and the section loop continues from that index. For example, two entries and
		// three sections write entry 0, then section 1, and then return.
		int i = 0;
		while (i < getEntryArray().length) {
			sp.writeRawBytes(getEntryArray()[i].encode(output + "", indent));
			i++;
			if (!debug) {
				break;
			}
		}
		if (debug) {
			i = 0;
		}
		while (i < getSectionArray().length) {
			sp.writeRawBytes(getSectionArray()[i].encode(output + "", indent));
			i++;
			if (!debug) {
				// the closing element is not written in this state
				return sp.toByteArray();
			}
		}
		// Reached when every section was written, or in the false state when no section exists at
		// index i.
		sp.writeElement(tagName);
		return sp.toByteArray();
	}
	
	public static Container parse(Node n) throws XmlException {
		boolean debug = Section.checkState();
		try {
			Container c = new Container();
			c.setNode(n);
			NodeList nl = n.getChildNodes();
			for (int i = 0; i < nl.getLength(); i++) {
				String name = nl.item(i).getLocalName();
				// If the first child has no local name, name.equals throws, and the catch turns
				// that into an XmlException.
				if (!debug) {
					// only the first child is examined in this state
					if (name.equals(Section.tagName)) {
						// In this state a child named like a Section is parsed as an Attachment
						// and stored among the entries.
						c.getEntries().add(Attachment.parse(nl.item(i)));
					}
					break;
				}
				if (name == null) {
					continue;
				}
				if (name.equals(Section.tagName)) {
					Section s = Section.parse(nl.item(i));
					c.getSections().add(s);
				} else if (nl.item(i).getLocalName().equals(Attachment.tagName)) {
					Attachment e = Attachment.parse(nl.item(i));
					c.getEntries().add(e);
				}
			}
			return c;
		} catch (Exception e) {
			// Any failure, including one from a nested parse, becomes an XmlException whose
			// message is built from strings and tagName, without the original exception.
			throw new XmlException(strings[0] + tagName + strings[1]);
		}
	}
}
