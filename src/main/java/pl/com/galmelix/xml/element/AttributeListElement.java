/*
 * Holds a list of Attribute2 children read from and written back to XML. parse scans the direct
 * children of a DOM node, keeps those whose local name matches one table entry, and adds each
 * parsed Attribute2 in document order. serialize writes a header line carrying the modified flag,
 * then each item's encoded bytes in list order, then one writeElement call. All names come from
 * the strings table, which the static block fills once during class initialization, before parse,
 * serialize or tagName can be reached.
 */
package pl.com.galmelix.xml.element;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import pl.com.galmelix.xml.ElementCollection;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

public class AttributeListElement extends ElementCollection<Attribute2> {
  /**
   * Holds strings[0], the same entry serialize passes to writeElement.
   */
  public static final String tagName;

  /**
   * The same position goes to every child's parse. A node with no matching children gives an empty
   * collection, not an error.
   */
  public static AttributeListElement parse(Node node, int position) throws XmlException {
    AttributeListElement result = new AttributeListElement();
    result.setRoot(node);
    result.setPosition(position);
    final NodeList children = node.getChildNodes();
    for (int i = 0; i < children.getLength(); i++) {
      // Text, comment and other non-element children usually have a null local name, so the null
      // check must come before equals.
      final String name = children.item(i).getLocalName();
      if(name == null || !name.equals(AttributeListElement.strings[2]))
        continue;
      result.add(Attribute2.parse(children.item(i), position));
    }
    return result;
  }

  public byte[] serialize(final String ns, final String xml_ver, final String encoding) {
    final XmlWriter2 enc = new XmlWriter2(xml_ver, encoding);
    // ns is joined to the name with nothing between them, so the caller must include any separator
    // in ns, such as "p:".
    enc.writeIndentedLine(ns + AttributeListElement.strings[1], this.modified);
    for (int i = 0; i < this.items.size(); i++) {
      enc.writeRawBytes(this.items.get(i).encode(ns, xml_ver + "", encoding));
    }
    enc.writeElement(ns + AttributeListElement.strings[0]);
    return enc.toByteArray();
  }

  /**
   * Index 0 is the tag and closing name, index 1 the header name, and index 2 the child name that
   * parse matches.
   */
  private final static String[] strings;

  public AttributeListElement() {
    super(new Attribute2());
  }

  static {
    final String[] tmp_strings = new String[3];

    int i = 0;
    // Decodes the packed string table: each segment is prefixed by its length.
    final String packed = "";
    int segmentLength = 10;
    int offset = 0;
    while (true) {
      // Cuts the next segment and XORs each char with 66 ^ mask. The mask cycles every seven
      // chars, so j = 9 uses case 2: the char is XORed with 66 ^ 40.
      final char[] cce = packed.substring(offset, offset + segmentLength).toCharArray();
      for (int j = 0; j < cce.length; j++) {
        int mask;
        switch (j % 7) {
          case 0:
            mask = 8;
            break;
          case 1:
            mask = 119;
            break;
          case 2:
            mask = 40;
            break;
          case 3:
            mask = 106;
            break;
          case 4:
            mask = 19;
            break;
          case 5:
            mask = 103;
            break;
          default:
            mask = 75;
            break;
        }
        cce[j] = (char) (cce[j] ^ (66 ^ mask));
      }
      tmp_strings[i++] = new String(cce).intern();
      offset += segmentLength;
      if (offset < packed.length()) {
        // The char after a segment is read as a number, the length of the next segment. There must
        // be exactly three segments: a fourth would overflow tmp_strings.
        segmentLength = packed.charAt(offset);
        offset++;
        continue;
      }
      break;
    }

    strings = tmp_strings;
    // Assigned after strings so that the final field reads a filled table.
    tagName = AttributeListElement.strings[0];
  }
}
