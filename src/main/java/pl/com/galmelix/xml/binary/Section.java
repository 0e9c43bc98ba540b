/*
 * Reads a section's Event children from a DOM node and writes the section back as bytes, with each
 * event's encoding wrapped in this tag. A static flag shared by all sections is reported by
 * checkState and checkOther as opposite values.
 */
package pl.com.galmelix.xml.binary;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

/**
 * Section of a {@link Container}: a list of {@link Event}s. Also holds the
 * state flag the readers and writers of this package check.
 */
public class Section extends NodeHolder {
	public static String tagName = "Section";

	private static boolean other = false;

	private ArrayList<Event> events = new ArrayList<Event>();

	public static boolean checkState() {
		return !other;
	}

	public static boolean checkOther() {
		return other;
	}

	public ArrayList<Event> getEvents() {
		return events;
	}

	/**
	 * Events are written in list order between the opening line, which carries the inherited
	 * modified flag, and the closing element.
	 */
	public byte[] encode(String output, String indent) {
		XmlWriter2 sp = new XmlWriter2(output, indent);
		sp.writeIndentedLine(tagName, modified);
		for (Event event : events) {
			sp.writeRawBytes(event.encode(output + "", indent));
		}
		sp.writeElement(tagName);
		return sp.toByteArray();
	}

	/**
	 * Only direct children are scanned, and nodes with a null local name, such as text, are
	 * skipped; an XmlException from Event.parse ends the parse.
	 */
	public static Section parse(Node n) throws XmlException {
		Section s = new Section();
		s.setNode(n);
		NodeList nl = n.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			String name = nl.item(i).getLocalName();
			if (name != null && name.equals(Event.tagName)) {
				s.getEvents().add(Event.parse(nl.item(i)));
			}
		}
		return s;
	}
}
