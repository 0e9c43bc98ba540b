package pl.com.galmelix.xml.element;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

public class Section extends NodeHolder {
	private Title title = null;
	private Note note = null;
	
	public Title getTitle() {
		return title;
	}
	public Note getNote() {
		return note;
	}
	public void setTitle(Title title) {
		this.title = title;
	}
	public void setNote(Note note) {
		this.note = note;
	}
	private final static String[] labels;
	public final static String elementName;
	
	static {
		String[] decoded = new String[4];
		int count = decode("", '\u000b', 25, decoded, 0);
		decode("", '\u000b', 77, decoded, count);
		labels = decoded;
		elementName = labels[0];
	}

	// Splits the packed text into length-prefixed parts and unmasks each part into target.
	private static int decode(String packed, char firstLength, int key, String[] target, int count) {
		final int[] mask = { 125, 73, 58, 64, 62, 78, 27 };
		int length = firstLength;
		int position = 0;
		while (true) {
			char[] chars = packed.substring(position, position + length).toCharArray();
			int index = 0;
			do {
				chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
				index++;
			} while (index < chars.length);
			target[count++] = new String(chars).intern();
			position += length;
			if (position >= packed.length()) {
				return count;
			}
			length = packed.charAt(position);
			position++;
		}
	}
	
	public byte[] serialize(String prefix, String serial, String serial2) {
		XmlWriter2 writer = new XmlWriter2(serial, serial2);
		NodeHolder[] array = Base.getPool();
		writer.writeIndentedLine(prefix + labels[2], modified);
		// a note, when present, is written instead of the title
		if (array != null && note != null) {
			writer.writeRawBytes(note.serialize(prefix, serial + "", serial2));
		} else if (title != null) {
			writer.writeRawBytes(title.serialize(prefix, serial + "", serial2));
		}
		writer.writeElement(prefix + labels[0]);
		return writer.toByteArray();
	}
	
	public static Section parse(final Node node, final int n) throws XmlException {
		final NodeHolder[] list = Base.getPool();
		final Section section = new Section();
		final NodeList childNodes = node.getChildNodes();
		int index = 0;
		while (index < childNodes.getLength()) {
			String localName_ = childNodes.item(index).getLocalName();
			if (list == null || localName_ != null) {
				if (list != null) {
					localName_ = childNodes.item(index).getLocalName();
				}
				boolean boolean1 = localName_.equals(labels[1]);
				if (list == null) {
					if (boolean1) {
						section.setTitle(Title.parse(childNodes.item(index), n));
					}
				} else if (boolean1) {
					section.setNote(Note.parse(childNodes.item(index), n));
				} else if (childNodes.item(index).getLocalName().equals(labels[3])) {
					section.setTitle(Title.parse(childNodes.item(index), n));
				}
			}
			++index;
			if (list == null) {
				break;
			}
		}
		return section;
	}
}
