/*
 * Models a composite element with a status child and an optional bytes child, each of which
 * decodes and encodes itself. decode walks the DOM children and dispatches by local name to the
 * child classes' decode methods. encodeXML writes an opening line, splices in the children's own
 * encoded bytes and then writes the closing element. Values read from DataObject gate both
 * directions, and the status must be set before encoding.
 */
package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

public class OCSPResponse extends NodeHolder {

  private static final String[] STRINGS;

	final static char[] keys = new char[]{(char)0x6e,(char)0x1c,(char)0x77,(char)0x1a,(char)0x8,(char)0x20,(char)0x66};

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
		String[] tmp = new String[5];
		// The returned count is where the second run starts writing, so the two runs fill
		// consecutive slots without overwriting each other.
		int count = unpack("", '\f', 124, tmp, 0);
		unpack("", '\f', 60, tmp, count);
		STRINGS=tmp;
	}
        
  public static final String ELEMENT_NAME = STRINGS[0];
  

  private OCSPResponseStatus ocspResponseStatus;

  private OCSPResponseBytes ocspResponseBytes;

  
  public OCSPResponse() {
  }

  public byte[] encodeXML(String charset, String version) {
        XmlWriter2 writer = new XmlWriter2(charset, version);
        // The modified flag, inherited rather than declared here, is passed along with the opening
        // line.
        writer.writeIndentedLine(STRINGS[3], this.modified);
        int state = DataObject.getState();
        // The status is dereferenced unconditionally, so it must be set through decode or
        // setOcspResponseStatus before encoding, or this call throws.
        writer.writeRawBytes(this.ocspResponseStatus.encodeXML(charset, version));
        // The bytes child and the closing element are written only when the state is non-zero; a
        // null bytes child is simply left out.
        if (state != 0) {
            if (this.ocspResponseBytes != null)
                writer.writeRawBytes(this.ocspResponseBytes.encodeXML(charset, version));

            writer.writeElement(STRINGS[0]);
        }
        return writer.toByteArray();
  }

  public static OCSPResponse decode(Node node) throws XmlException {
        int flag = DataObject.getFlag();
        OCSPResponse result = new OCSPResponse();
        NodeList children = node.getChildNodes();
        if (flag == 0) {
            // An element with no child nodes at all is rejected. When the flag is non-zero, the
            // node is not inspected and a bare result with no node is returned.
            if (children.getLength() == 0)
                throw new XmlException(STRINGS[4]);
            result.setNode(node);
            for (int i = 0; i < children.getLength(); i++) {
                String localName = children.item(i).getLocalName();
                // Text and comment nodes report a null local name in DOM, so only element children
                // go on to be matched.
                if (localName == null) continue;
                localName = children.item(i).getLocalName();
                if (localName.equals(STRINGS[1])) {
                    OCSPResponseStatus item = OCSPResponseStatus.decode(children.item(i));
                    // Matches are not counted, so if a name repeats, the last decoded child
                    // replaces earlier ones; unrecognized elements are ignored.
                    result.setOcspResponseStatus(item);
                    continue;
                }
                else if (children.item(i).getLocalName().equals(STRINGS[2])) {
                    OCSPResponseBytes item = OCSPResponseBytes.decode(children.item(i));
                    result.setOcspResponseBytes(item);
                    continue;
                }
            }

        }
        return result;
  }

  public OCSPResponseStatus getOcspResponseStatus() {
    return this.ocspResponseStatus;
  }

  public void setOcspResponseStatus(OCSPResponseStatus ocspResponseStatus) {
    this.ocspResponseStatus = ocspResponseStatus;
  }

  public OCSPResponseBytes getOcspResponseBytes() {
    return this.ocspResponseBytes;
  }

  public void setOcspResponseBytes(OCSPResponseBytes ocspResponseBytes) {
    this.ocspResponseBytes = ocspResponseBytes;
  }
}
