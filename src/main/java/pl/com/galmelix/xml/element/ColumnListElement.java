/*
 * Holds a list of Column children parsed from a DOM node and serialized back in list order. It
 * works like the other list elements here, except that parse rejects a node with no child nodes.
 * Its table of four names is decoded from two packed parts in turn, with separate keys, into one
 * array.
 */
package pl.com.galmelix.xml.element;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import pl.com.galmelix.xml.ElementCollection;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

public class ColumnListElement extends ElementCollection<Column> {
  /**
   * Holds strings[0], the name serialize passes to writeElement.
   */
  public static final String tagName;

  /**
   * Children whose local name equals strings[3] become Column items, all given the same offset.
   */
  public static ColumnListElement parse(Node base, int offset) throws XmlException {
    ColumnListElement result = new ColumnListElement();
    result.setRoot(base);
    result.setPosition(offset);
    int cc = 0;
    NodeList children = base.getChildNodes();
    while (cc < children.getLength()) {
      String name = children.item(cc).getLocalName();
      if (name != null && name.equals(strings[3])) {
        Column item = Column.parse(children.item(cc), offset);
        result.items.add(item);
      }
      cc++;
    }
    // This checks raw child nodes, not matches. A node holding only whitespace text passes and
    // yields an empty list; only a node with no children at all throws, with strings[1] as the
    // message.
    if (children.getLength() == 0)
      throw new XmlException(strings[1]);

    return result;
  }


  public byte[] serialize(String ns, String xml_ver, String encoding) {
    XmlWriter2 enc = new XmlWriter2(xml_ver, encoding);
    // strings[2] opens the output and strings[0] closes it; ns is prefixed to both as is.
    enc.writeIndentedLine(ns + strings[2], modified);
    for (int i = 0; i < items.size(); i++) {
      enc.writeRawBytes(items.get(i).encode(ns, xml_ver + "", encoding));
    }
    enc.writeElement(ns + strings[0]);
    return enc.toByteArray();
  }

  public ColumnListElement() {
    super(new Column());
  }

  /**
   * Four slots, shared across both decoding passes, so the two parts together must hold four
   * segments.
   */
  private static final String[] strings;

  static {
    String[] tmp_strings = new String[4];

    int i = 0;
    // Decodes two packed string tables in turn: each segment is prefixed by its length.
    String packed = "";
    // Key for the first part; the second pass switches it to 104. Each char is XORed with key ^
    // mask, so j = 3 in the first pass uses 14 ^ 24.
    int key = 14;
    int segmentLength = 19;
    int position = 0;
    boolean secondPart = false;
    while (true) {
      char[] cce = packed.substring(position, position + segmentLength).toCharArray();
      for (int j = 0; j < cce.length; j++) {
        int mask;
        switch (j % 7) {
          case 0:
            mask = 100;
            break;
          case 1:
            mask = 19;
            break;
          case 2:
            mask = 92;
            break;
          case 3:
            mask = 24;
            break;
          case 4:
            mask = 112;
            break;
          case 5:
            mask = 106;
            break;
          default:
            mask = 15;
            break;
        }
        cce[j] = (char) (cce[j] ^ (key ^ mask));
      }
      tmp_strings[i++] = new String(cce).intern();
      position += segmentLength;
      if (position < packed.length()) {
        segmentLength = packed.charAt(position);
        position++;
        continue;
      }
      // The first time the first part is used up, the state is reset for the second part. The next
      // time, the loop ends.
      if (secondPart) {
        break;
      }
      // segmentLength is reset to the first length of the new part, because a part's first segment
      // has no length prefix.
      secondPart = true;
      packed = "";
      key = 104;
      segmentLength = 19;
      position = 0;
    }

    strings = tmp_strings;
    // strings is assigned first, so the final tagName sees the full table.
    tagName = strings[0];
  }

}
