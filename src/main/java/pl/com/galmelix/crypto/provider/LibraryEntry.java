/*
 * Holds a named library location as a URL and converts it to and from a small XML element.
 * buildXml writes the name and the URL path through XmlWriter2 under an element named TYPE_NAME,
 * and fromXml reads child elements named STRINGS[4] and STRINGS[1] back into a name and a file
 * URL. Entries are compared by URL path alone, and indexIn uses that comparison to find an entry
 * in a list. indexIn and fromXml return null whenever KeyCertInfo.getGuardState() is null.
 */
package pl.com.galmelix.crypto.provider;

import java.net.URL;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;
import pl.com.galmelix.xml.DomSerializer;

public class LibraryEntry {
	private String name;
	private URL url;
	private static final String[] STRINGS;

	static {
		String[] strings = new String[6];
		// The first call returns the next free index, and the second call continues filling from
		// there with a different first length and key.
		int count = unpack(strings, 0, "", 8, 95);
		unpack(strings, count, "", 4, 65);
		STRINGS = strings;
	}

	/**
	 * This line must stay below the static block, because static initializers run in text order
	 * and STRINGS would still be null above it.
	 */
	public static final String TYPE_NAME = STRINGS[0];
	public LibraryEntry(String name, URL url) {
		
		this.name = name;
		this.url = url;
	}
	public String getName() {
		
		return name;
	}

	public void setName(String name) {
		
		this.name = name;
	}

	public URL getUrl() {
		
		return url;
	}

	public void setUrl(URL url) {
		
		this.url = url;
	}
	/**
	 * The argument must be non-null; only URL paths are compared, so protocol and host are
	 * ignored.
	 */
	public boolean matchesEntry(LibraryEntry entry) {
		
		return matchesUrl(entry.url);
	}
	public boolean matchesUrl(URL _url) {
		if(KeyCertInfo.getGuardState() != null) {
			return url.getPath().equals(_url.getPath());
		}
		return url.getPath().equals(_url.getPath());
	}
	/**
	 * Returns the position of the first list element that matches this entry, or null if none
	 * matches. The index is incremented inside get, so for a match at position 2 the loop reads
	 * get(2), i becomes 3, and 3 - 1 = 2 is returned.
	 */
	public Integer indexIn(List<LibraryEntry> libraryEntries) {
		if(KeyCertInfo.getGuardState() != null) {
			boolean includes=false;
			for(int i=0;i<libraryEntries.size() && !includes;)
				if(includes = libraryEntries.get(i++).matchesEntry(this))
					return i-1;
			return null;
		};
		return null;
	}

	public byte[] buildXml(String baseDir) {

		// constructed only for its side effects
		new PublicProvider();
		XmlWriter2 w = new XmlWriter2("",baseDir);
		w.writeIndentedLine(STRINGS[3],true);
			w.writeIndentedLine(STRINGS[5],false);
				w.writeEscaped(name);
			w.writeElement(STRINGS[4]);
			w.writeIndentedLine(STRINGS[2],false);
				// Only the path is written, which is why fromXml rebuilds the entry as a file URL
				// with no host.
				w.writeEscaped(url.getPath());
			w.writeElement(STRINGS[1]);
		w.writeElement(LibraryEntry.TYPE_NAME);
		return w.toByteArray();
	}

	public static LibraryEntry fromXml (Node parentNode) {
		LibraryEntry libraryEntry;
		String name = null;
		String filePath = null;
		NodeList children = parentNode.getChildNodes();

		// without the guard state no entry is read
		if(KeyCertInfo.getGuardState() == null)
			return null;

		for(int i=0;i<children.getLength();i++) {
			try {
				String nodeName=children.item(i).getLocalName();
				// nodes without a local name, such as text, are skipped
				if(nodeName == null)
					continue;

				// The value is the first child node's text, passed through DomSerializer.unwrap;
				// if a tag repeats, the last occurrence wins.
				if(nodeName.equals(STRINGS[4]))
					name =  DomSerializer.unwrap(children.item(i).getChildNodes().item(0).getNodeValue());
				else if (nodeName.equals(STRINGS[1])) {
						filePath =  DomSerializer.unwrap(children.item(i).getChildNodes().item(0).getNodeValue());
				}
			} catch (XmlException e) {
			}
		}
		try {
			// Both values are required; if either child is absent, no entry is built.
			if(name == null || filePath == null) return null;
				// A malformed URL is caught below and also yields null.
				libraryEntry = new LibraryEntry(name, new URL("file", null, filePath));

			return libraryEntry;
		} catch (Exception e) {
		}
		return null;
	}

	private static String decode(String encoded, int key) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		// the first character is decoded before the length is checked
		do {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 21;
				break;
			case 1:
				mask = 13;
				break;
			case 2:
				mask = 104;
				break;
			case 3:
				mask = 80;
				break;
			case 4:
				mask = 5;
				break;
			case 5:
				mask = 119;
				break;
			default:
				mask = 120;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	// each chunk after the first is preceded by a character holding its length
	private static int unpack(String[] strings, int count, String packed, int firstLength, int key) {
		int length = packed.length();
		int chunkLength = firstLength;
		int offset = 0;
		while (true) {
			strings[count++] = decode(packed.substring(offset, offset + chunkLength), key);
			offset += chunkLength;
			if (offset >= length)
				return count;
			chunkLength = packed.charAt(offset);
			offset++;
		}
	}

}
