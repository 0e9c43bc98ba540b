/*
 * Wraps a single nested response element. decode finds that element among the DOM children and
 * delegates to BasicOCSPResponse.decode. encodeXML surrounds the child's own encoded bytes with an
 * opening line and a closing element. Decoding does anything only when the state read from
 * DataObject is non-zero, and the nested response must be present before encoding.
 */
package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

public class OCSPResponseBytes extends NodeHolder {

  private static final String[] STRINGS;

	final static char[] keys = new char[]{(char)0x7,(char)0x6e,(char)0x45,(char)0x6c,(char)0x55,(char)0x35,(char)0x70};

	// Decodes one chunk with the given key mixed with the rotating key table.
	private static String decrypt(char[] crr, int key) {
		int i = 0;
		do {
			crr[i]=(char)(((int)crr[i])^(key^keys[i%keys.length]));
		} while (++i < crr.length);
		return new String(crr).intern();
	}

	// Cuts the packed text into chunks (each after the first preceded by its length) and decodes them.
	private static int unpack(String s, char len, int key, String[] out, int count) {
		int k = s.length();
		int o = -1;
		while (true) {
			o++;
			out[count++] = decrypt(s.substring(o, o + len).toCharArray(), key);
			if ((o += len) >= k)
				return count;
			len = s.charAt(o);
		}
	}

  	static{
		String[] tmp = new String[4];
		// The second run continues at the count returned by the first, filling the remaining
		// slots.
		int count = unpack("", '\u0011', 125, tmp, 0);
		unpack("", '\u0011', 64, tmp, count);
		STRINGS=tmp;
	}

  /**
   * This is the same entry that encodeXML writes as the closing element.
   */
  public static final String ELEMENT_NAME = STRINGS[1];

  private BasicOCSPResponse basicOCSPResponse;

  public OCSPResponseBytes() {
  }

  public byte[] encodeXML(String charset, String version) {
        XmlWriter2 writer = new XmlWriter2(charset, version);
        writer.writeIndentedLine(STRINGS[0], this.modified);

        // The nested response is dereferenced unconditionally, so encoding throws if none was
        // decoded or set.
        writer.writeRawBytes(this.basicOCSPResponse.encodeXML(charset, version));

        writer.writeElement(STRINGS[1]);
        return writer.toByteArray();
  }

  public static OCSPResponseBytes decode(Node node) throws XmlException {
        int state = DataObject.getState();
        OCSPResponseBytes result = new OCSPResponseBytes();
        NodeList children = node.getChildNodes();
        if (state != 0) {
            // A node with no children is rejected. With a zero state, the node is not inspected
            // and an empty result without a node is returned.
            if (children.getLength() == 0)
                throw new XmlException(STRINGS[3]);
            result.setNode(node);
            for (int i = 0; i < children.getLength(); i++) {
                String localName = children.item(i).getLocalName();
                // Non-element children such as text report a null local name and are skipped.
                if (localName == null) continue;
                localName = children.item(i).getLocalName();
                if (localName.equals(STRINGS[2])) {
                    BasicOCSPResponse item = BasicOCSPResponse.decode(children.item(i));
                    result.setBasicOCSPResponse(item);
                    // Returns at the first match, so later elements with the same name are
                    // ignored, whereas OCSPResponse keeps the last match.
                    return result;
                }
            }

        }
        // Reached when no child matched or the state is zero; the nested response then stays null,
        // and calling encodeXML on this result would throw.
        return result;
  }

  public BasicOCSPResponse getBasicOCSPResponse() {
    return this.basicOCSPResponse;
  }

  public void setBasicOCSPResponse(BasicOCSPResponse basicOCSPResponse) {
    this.basicOCSPResponse = basicOCSPResponse;
  }
}
