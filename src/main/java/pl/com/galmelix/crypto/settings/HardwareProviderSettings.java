/*
 * Holds one hardware provider entry of the settings XML (a name, a path and a slot) and converts
 * it to and from a DOM element. parse walks the element's children and fills the fields through
 * the setters. serialize writes the name and path back between an opening and a closing
 * hardwareTag. The path element name and hardwareTag come from tags, which the static block fills
 * once at class load.
 */
package pl.com.galmelix.crypto.settings;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;
import pl.com.galmelix.xml.tasks.URI;

public class HardwareProviderSettings extends NodeHolder {

	public static String hardwareTag;

	private Digest name = null;
	private URI path = null;
	private Cipher2 slot = null;

	/**
	 * Filled at class load: index 0 names the path child element, and index 1 becomes hardwareTag.
	 */
	private static final String tags[];

	static {
		// packed constants: first part is 3 chars long, each later part is preceded by its length
		String packed = "";
		String[] parts = new String[2];
		int count = 0;
		int length = packed.length();
		int partLength = 3;
		// Starts at -1 so the first pos++ lands on 0. A 3-char first part covers 0..2, the next
		// part's length char sits at 3, and that part starts at 4.
		int pos = -1;
		do {
			pos++;
			parts[count++] = decode(packed.substring(pos, pos + partLength));
			pos += partLength;
			if (pos < length)
				partLength = packed.charAt(pos);
		} while (pos < length);
		tags = parts;
		hardwareTag = tags[1];
	}

	// undoes the XOR applied to a string constant
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		do {
			int key;
			// The key repeats every 7 chars, so index 8 uses the same key as index 1.
			switch (i % 7) {
			case 0:
				key = 118;
				break;
			case 1:
				key = 46;
				break;
			case 2:
				key = 62;
				break;
			case 3:
				key = 64;
				break;
			case 4:
				key = 88;
				break;
			case 5:
				key = 101;
				break;
			default:
				key = 102;
				break;
			}
			chars[i] = (char) (chars[i] ^ (66 ^ key));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	public Cipher2 getSlot() {
		return slot;
	}

	public void setSlot(Cipher2 slot) {
		this.slot = slot;
	}

	public Digest getName() {
		return name;
	}

	public void setName(Digest name) {
		this.name = name;
	}

	public URI getPath() {
		return path;
	}

	public void setPath(URI path) {
		this.path = path;
	}

	/**
	 * name and path are both encoded without a check, so they must be set first; slot is not
	 * written.
	 */
	public byte[] serialize(String prefix, String encoding) {
		XmlWriter2 writer = new XmlWriter2(prefix, encoding);
		writer.writeIndentedLine(hardwareTag, modified);

		writer.writeRawBytes(name.encode(prefix + "", encoding));
		writer.writeRawBytes(path.encodeXML(prefix + "", encoding));

		writer.writeElement(hardwareTag);
		return writer.toByteArray();
	}

	public static HardwareProviderSettings parse(Node node) throws XmlException {
		HardwareProviderSettings result = new HardwareProviderSettings();

		// When this is non-null, only the first child is read: if it has the Digest element name,
		// it is parsed as a Cipher2 into slot, and the loop stops either way.
		NodeHolder[] holders = Settings.getNodeHolders();
		result.setNode(node);

		NodeList nlist = node.getChildNodes();
		String s;

		for (int i = 0; i < nlist.getLength(); i++) {
			s = nlist.item(i).getLocalName();
			if (holders != null) {
				if (s.equals(Digest.elementName))
					result.setSlot(Cipher2.parse(nlist.item(i)));
				break;
			}
			// Text and comment nodes have no local name and are skipped.
			if (s == null)
				continue;

			if (s.equals(Digest.elementName))
				result.setName(Digest.parse(nlist.item(i)));
			else if (nlist.item(i).getLocalName().equals(tags[0]))
				result.setPath(URI.decode(nlist.item(i)));
			else if (nlist.item(i).getLocalName().equals(Cipher2.elementName))
				result.setSlot(Cipher2.parse(nlist.item(i)));
		}

		return result;
	}

}
