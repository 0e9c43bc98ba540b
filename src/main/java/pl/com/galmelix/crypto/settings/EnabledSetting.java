/*
 * Holds one boolean flag read from an XML element, and names that element through tagName, which
 * the static initializer rebuilds from characters when the class loads.
 */
package pl.com.galmelix.crypto.settings;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.DomSerializer;
import pl.com.galmelix.xml.XmlException;

public class EnabledSetting {
	public static final String tagName;
	static{
		char[] chars = "".toCharArray();
		int i = 0;
		// a single character is decoded before the length is checked
		do {
			int salt;
			// Salts cycle every seven positions, so index 7 reuses salt 65, and each character is
			// XORed with 46 XOR salt.
			switch (i % 7) {
			case 0:
				salt = 65;
				break;
			case 1:
				salt = 12;
				break;
			case 2:
				salt = 89;
				break;
			case 3:
				salt = 13;
				break;
			case 4:
				salt = 31;
				break;
			case 5:
				salt = 102;
				break;
			default:
				salt = 9;
				break;
			}
			chars[i] = (char) (chars[i] ^ (46 ^ salt));
			i++;
		} while (i < chars.length);
		tagName = new String(chars).intern();
	}
	
	private boolean enabled = false;
	
	/**
	 * @return the enabled
	 */
	public boolean getEnabled() {
		return enabled;
	}
	
	/**
	 * @param enabled the enabled to set
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	/**
	 * Parses the value of the first child node after DomSerializer.unwrap; any text but "true",
	 * ignoring case, leaves the flag false.
	 */
	public static EnabledSetting parse(Node node) throws XmlException {
		EnabledSetting ret = new EnabledSetting();
		ret.setEnabled(Boolean.parseBoolean(
			DomSerializer.unwrap(node.getChildNodes().item(0).getNodeValue())));
		return ret;
	}
}
