package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.DomSerializer;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.base.BaseXmlElement;

public class OCSPProducedAt extends BaseXmlElement {

  private static final String[] STRINGS;

	final static char[] keys = new char[]{(char)0x5e,(char)0x5,(char)0x61,(char)0x65,(char)0x4,(char)0x76,(char)0x46};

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
		String[] tmp = new String[3];
		unpack("", '\u000e', 71, tmp, 0);
		STRINGS=tmp;
	}
        
  public static final String ELEMENT_NAME = STRINGS[0];

	
  public OCSPProducedAt() {
  }

  public OCSPProducedAt(String producedAt) {
  	super();
    this.value = producedAt;
  }

  public static OCSPProducedAt decode(Node node) throws XmlException {
        int state = DataObject.getState();
        if (!node.getLocalName().equals(STRINGS[1]))
            throw new XmlException(STRINGS[2]);

        OCSPProducedAt result = new OCSPProducedAt();
        result.setNode(node);
        
        Node item = node.getChildNodes().item(0);
        if (state != 0 && item != null)
            result.setValue(DomSerializer.unwrap(item.getNodeValue()));
        else
            result.setValue("");
                
        return result;
  }

  public byte[] encodeXML(String charset, String version) {
        return this.encryptNamed(STRINGS[0], charset, version);
  }
}
