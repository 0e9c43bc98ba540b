/*
 * Reads and writes a DOM element listing SectionItem children. The names it needs are decoded into
 * NAMES when the class loads. parse collects every child whose local name equals NAMES[0] and
 * records the source node and position. serialize emits NAMES[3] first, each item's bytes, then
 * NAMES[1]. Base.getPool() controls whether the child loops keep running.
 */
package pl.com.galmelix.xml.element;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import pl.com.galmelix.xml.ElementCollection;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

public class SectionList2 extends ElementCollection<SectionItem> {
	/**
	 * Equal to NAMES[1], the name serialize writes after the items.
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
		int key = 38;
		boolean last = false;
		
		while(true) {
			++n;
			// Segment bounds come from n and step. If a length character points past the end of x,
			// substring throws during class loading.
			final char v[] = x.substring(n, n + step).toCharArray();
			int i0 = 0;
			do {
				int i;
				switch (i0 % 7) {
				case 0 :
					i = 0x18;
					break;
				case 1 :
					i = 0x77;
					break;
				case 2 :
					i = 0x32;
					break;
				case 3 :
					i = 0x3f;
					break;
				case 4 :
					i = 0x17;
					break;
				case 5 :
					i = 0x3b;
					break;
				default :
					i = 0x7b;
				} // switch
				// The mask is key XOR table[i0 % 7], so it repeats every seven characters.
				v[i0] = (char) (v[i0] ^ (key ^ i));
				++i0;
			} while (i0 < v.length);
			NAMES[count++] = new String(v).intern();
			n += step;
			if (n < len) {
				// Reading the next length here, then continuing, lets ++n step over that length
				// character.
				step = x.charAt(n);
				continue;
			}
			if (last) {
				break;
			}
			// The second string is decoded with key 68 and a first segment length of '/'. last
			// ensures it is read only once. In total at most four names fit in NAMES.
			x = "";
			len = "".length();
			step = '/';
			n = -1;
			key = 68;
			last = true;
		} // while(true)
		
		TYPE_NAME = NAMES[1];
	} // static
	
	public SectionList2() {
		super(new SectionItem());
	}
	
	public SectionItem[] getItems() {
		SectionItem[] xs = new SectionItem[items.size()];
		
		// Returns a new array, so resizing it does not change items.
		return items.toArray(xs);
	}

	public byte[] serialize(String prefix, String ident, String delimiter) {
		boolean g = Base.getPool() != null;
		XmlWriter2 xmlWriter = new XmlWriter2(ident, delimiter);

		xmlWriter.writeIndentedLine(prefix + NAMES[3], this.modified);
		int i = 0;
		
		do { 
			// A list of zero items still produces the first line and NAMES[1].
			if(i >= items.size()) {
				xmlWriter.writeElement(prefix + NAMES[1]);
				return xmlWriter.toByteArray();
			}
			SectionItem childElement = items.get(i);
			// Each child serializes itself with the same prefix and delimiter, and its bytes are
			// copied in as they are.
			xmlWriter.writeRawBytes(childElement.serialize(prefix, ident + "", delimiter));
			i++;
		} while (g);
		
		return xmlWriter.toByteArray();
	}

	public static SectionList2 parse(Node parent, int position)
	throws XmlException {
		SectionList2 sectionList2 = new SectionList2();
		boolean g = Base.getPool() != null;
		sectionList2.setNode(parent);
		int i = 0;
		
		sectionList2.setPosition(position);
		NodeList childs = parent.getChildNodes();
		
		while (i < childs.getLength()) {
			if (!g) {
				break;
			}
			String name = childs.item(i).getLocalName();
			
			if (name != null) {
				// Only element-like nodes reach here. A child whose name does not equal NAMES[0]
				// is ignored without error.
				name = childs.item(i).getLocalName();
			
				if (name.equals(NAMES[0])) {
					SectionItem xChild = SectionItem.parse(childs.item(i), position);
					sectionList2.items.add(xChild);
				}
			}
			
			i++;
		}
		
		// Thrown only when the parent has no child nodes at all. Ignored or skipped children still
		// count toward the length.
		if(childs.getLength()==0) {
			throw new XmlException(NAMES[2]);
		}

		return sectionList2;
	}

}
