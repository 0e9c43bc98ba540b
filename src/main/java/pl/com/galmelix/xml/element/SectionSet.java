/*
 * Maps a DOM element to a list of ItemRecord children and back. The static block decodes four
 * names into NAMES. parse keeps each child whose local name matches NAMES[0] and parses it with
 * the same position. serialize frames the records' bytes between NAMES[3] and NAMES[1]. Whether
 * either loop continues past its first pass depends on Base.getPool() being non-null.
 */
package pl.com.galmelix.xml.element;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import pl.com.galmelix.xml.ElementCollection;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

public class SectionSet extends ElementCollection<ItemRecord> {
	/**
	 * Set to NAMES[1], the name that closes serialize output.
	 */
	public static final String TYPE_NAME;
	
	private static final String NAMES[] = new String[4];
	
	// decodes the tag names; each segment's length is stored in front of it
	static {
		int n = -1;
		int count = 0;
		String x = "";
		int len = "".length();
		// This start length, 0x1a, differs from the other element classes, so segment bounds are
		// specific to this class.
		int step = 0x1a;
		int key = 110;
		boolean last = false;
		
		while(true) {
			++n;
			final char v[] = x.substring(n, n + step).toCharArray();
			int i0 = 0;
			do {
				int i;
				switch (i0 % 7) {
				case 0 :
					i = 0x1b;
					break;
				case 1 :
					i = 0x40;
					break;
				case 2 :
					i = 0x5b;
					break;
				case 3 :
					i = 0x33;
					break;
				case 4 :
					i = 0x14;
					break;
				case 5 :
					i = 0x64;
					break;
				default :
					i = 0x2f;
				} // switch
				// XOR mask = key ^ table[i0 % 7]. For example, position 8 uses the table entry for
				// 1.
				v[i0] = (char) (v[i0] ^ (key ^ i));
				++i0;
			} while (i0 < v.length);
			NAMES[count++] = new String(v).intern();
			n += step;
			if (n < len) {
				step = x.charAt(n);
				continue;
			}
			if (last) {
				break;
			}
			x = "";
			len = "".length();
			// The second pass begins with a segment length of '9' under key 54.
			step = '9';
			n = -1;
			key = 54;
			last = true;
		} // while
		
		TYPE_NAME = NAMES[1];
	} // static
	
	public SectionSet() {
		super(new ItemRecord());
	}

	public byte[] serialize(String prefix, String ident, String delimiter)
	{
		XmlWriter2 xmlWriter = new XmlWriter2(ident, delimiter);

		int i = 0;
		boolean g = Base.getPool() != null;

		xmlWriter.writeIndentedLine(prefix + NAMES[3], this.modified);

		do { 
			// Records are written in list order. When i reaches the size, the final name ends the
			// output.
			if (i >= items.size()) {
				xmlWriter.writeElement(prefix + NAMES[1]);

				return xmlWriter.toByteArray();
			}

			ItemRecord xChild = items.get(i);
			// Each ItemRecord returns its own complete XML bytes, and these are appended as they
			// are.
			byte[] xChildXml = xChild.serialize(prefix, ident + "", delimiter);

			xmlWriter.writeRawBytes(xChildXml);

			i++;
		} while (g);

		return xmlWriter.toByteArray();
	}

	public static SectionSet parse(Node paramNode, int paramInt)
			throws XmlException {
		boolean g = Base.getPool() != null;
		SectionSet localX = new SectionSet();
		localX.setNode(paramNode);

		int i = 0;
		
		localX.setPosition(paramInt);
		NodeList childs = paramNode.getChildNodes();

		while (i < childs.getLength()) {
			if (!g) {
				break;
			}
			String t = childs.item(i).getLocalName();

			// A null local name means a non-element node, which is passed over.
			if (t != null) {
				t = childs.item(i).getLocalName();

				if (t.equals(NAMES[0])) {
					ItemRecord xChild = null;

					xChild = ItemRecord.parse(childs.item(i), paramInt);

					localX.items.add(xChild);
				}
			}

			i++;
		}

		// An element with no child nodes is rejected. One with only non-matching children yields
		// an empty set.
		if(childs.getLength()==0) {
			throw new XmlException(NAMES[2]);
		}

		return localX;
	}
}
