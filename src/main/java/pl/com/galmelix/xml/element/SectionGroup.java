/*
 * Converts between a DOM element and an ordered list of SectionItem children. The static block
 * fills NAMES when the class loads. parse walks a node's children and turns each one with the
 * matching local name into a SectionItem. serialize writes a first line, then each item's own
 * bytes in list order, then a final element. Both methods loop only while Base.getPool() returns
 * non-null.
 */
package pl.com.galmelix.xml.element;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import pl.com.galmelix.xml.ElementCollection;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

public class SectionGroup extends ElementCollection<SectionItem>
{
	/**
	 * Holds the same string as NAMES[2], which serialize writes last.
	 */
	public static final String TYPE_NAME;
	
	private static final String NAMES[] = new String[4];

	// decodes the tag names; each segment's length is stored in front of it
	static {
		int n = -1;
		int count = 0;
		String x = "";
		int len = "".length();
		int step = 4;
		int key = 27;
		boolean last = false;

		while (true) {
			++n;
			// The ++n above skips the length character, so each segment starts just after it. For
			// the first segment n becomes 0 and the segment runs for the initial step.
			final char v[] = x.substring(n, n + step).toCharArray();
			int i0 = 0;
			do {
				int i;
				switch (i0 % 7) {
				case 0 :
					i = 0x62;
					break;
				case 1 :
					i = 0x11;
					break;
				case 2 :
					i = 0x1d;
					break;
				case 3 :
					i = 0x36;
					break;
				case 4 :
					i = 0x7a;
					break;
				case 5 :
					i = 0x4;
					break;
				default :
					i = 0xf;
				} // switch
				// Each character is XORed with key combined with a seven-entry table chosen by
				// position, so neighbouring characters get different masks.
				v[i0] = (char) (v[i0] ^ (key ^ i));
				++i0;
			} while (i0 < v.length);
			NAMES[count++] = new String(v).intern();
			n += step;
			if (n < len) {
				// While x has characters left, the one at n is read as the next segment's length.
				step = x.charAt(n);
				continue;
			}
			if (last) {
				break;
			}
			// Once the first string runs out, decoding switches once to a second string with its
			// own key and first length, and last stops the loop after it. count must stay below 4
			// or the NAMES store throws.
			x = "";
			len = "".length();
			step = 0x14;
			n = -1;
			key = 40;
			last = true;
		}
		
		TYPE_NAME = NAMES[2];
	}

	public SectionGroup()
	{
		super(new SectionItem());
	}

	public SectionItem[] getItems() {
		SectionItem[] xs = new SectionItem[items.size()];

		// toArray fills the presized array in list order.
		return items.toArray(xs);
	}

	public byte[] serialize(String prefix, String ident, String delimiter) {
		boolean g = Base.getPool() != null;
		XmlWriter2 xmlWriter = new XmlWriter2(ident, delimiter);
		 
		xmlWriter.writeIndentedLine(prefix + NAMES[1], this.modified);
		 
		int i = 0;

		do {
			// With an empty list the first pass goes straight to the final element.
			if (i >= items.size()) {
				xmlWriter.writeElement(prefix + NAMES[2]);

				return xmlWriter.toByteArray();
			}

			SectionItem xChild = items.get(i);
			byte[] xChildXml = xChild.serialize(prefix, ident + "", delimiter);

			xmlWriter.writeRawBytes(xChildXml);

			++i;

		} while (g);

		return xmlWriter.toByteArray();
	}

	public static SectionGroup parse(Node paramNode, int paramInt)
		throws XmlException
	{
		SectionGroup localX = new SectionGroup();
		boolean g = Base.getPool() != null;
		int i = 0;
		localX.setNode(paramNode);
		localX.setPosition(paramInt);
		NodeList childs = paramNode.getChildNodes();

		while (i < childs.getLength()) {
			if (!g) {
				break;
			}
			String t = childs.item(i).getLocalName();

			// Nodes without a local name, such as text nodes, are skipped.
			if (t != null) {
				t = childs.item(i).getLocalName();

				if (t.equals(NAMES[0])) {
					SectionItem xChild = SectionItem.parse(childs.item(i), paramInt);

					localX.items.add(xChild);
				}
			}

			i++;
		}

		// This counts all child nodes, not matched items, so a node holding only whitespace or
		// other tags still returns an empty group.
		if(childs.getLength()==0) {
			throw new XmlException(NAMES[3]);
		}

		return localX;
	}
}
