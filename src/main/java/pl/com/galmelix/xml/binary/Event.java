package pl.com.galmelix.xml.binary;

import java.net.URI;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;
import pl.com.galmelix.xml.tasks.GMTTime;

public class Event extends NodeHolder   {
	public static String tagName;

	private GMTTime time=null;

	private Category category=null;

	private URI uri =null;

	private static final String[] strings;

	static {
		String[] decoded = new String[6];
		int count = 0;
		for (int pass = 0; pass < 2; pass++) {
			// every chunk after the first one is prefixed by its length
			String source = pass == 0 ? "" : "";
			int length = pass == 0 ? 5 : 7;
			int key = pass == 0 ? 51 : 28;
			int pos = 0;
			while (true) {
				char[] c = source.substring(pos, pos + length).toCharArray();
				int m = 0;
				do {
					int mask;
					switch (m % 7) {
						case 0:
							mask = 32;
							break;
						case 1:
							mask = 127;
							break;
						case 2:
							mask = 68;
							break;
						case 3:
							mask = 99;
							break;
						case 4:
							mask = 53;
							break;
						case 5:
							mask = 86;
							break;
						default:
							mask = 20;
							break;
					}
					c[m] = (char) (c[m] ^ (key ^ mask));
					m++;
				} while (m < c.length);
				decoded[count++] = new String(c).intern();
				pos += length;
				if (pos >= source.length()) {
					break;
				}
				length = source.charAt(pos);
				pos++;
			}
		}
		strings = decoded;
		tagName = strings[1];
	}
	/**
	 * Getter for property time.
	 * @return Value of property time.
	 */
	public GMTTime getTime() {
		return this.time;
	}

	/**
	 * Setter for property time.
	 * @param time New value of property time.
	 */
	public void setTime(GMTTime time) {
		this.time = time;
	}


	/**
	 * Getter for property category.
	 * @return Value of property category.
	 */
	public Category getCategory() {
		return this.category;
	}

	/**
	 * Setter for property category.
	 * @param category New value of property category.
	 */
	public void setCategory(Category category) {
		this.category = category;
	}
	/**
	 * Getter for property uri.
	 * @return Value of property uri.
	 */
	public URI getUri() {
		return uri;
	}

	/**
	 * Setter for property uri.
	 * @param u New value of property uri.
	 */
	public void setUri(URI u) {
		this.uri = u;
	}

	public byte[] encode(String output,String indent) {
		XmlWriter2 sp = new XmlWriter2(output,indent);
		boolean debug = Section.checkState();
		sp.writeIndented(tagName);
		if (debug) { 
			if (uri != null) {
				sp.writeAttribute(strings[2],uri.toASCIIString());
			}
		sp.writeEmpty(modified);
		sp.writeRawBytes(time.encodeXML(output+"",indent));
		sp.writeRawBytes(category.encode(output+"",indent));
		sp.writeElement(tagName);
		}
			return sp.toByteArray();
	}
	
	public static Event parse(Node n) throws XmlException {
		boolean debug = Section.checkState(); 
		try {
			Event c= new Event();
			c.setNode(n);
			NamedNodeMap mm = n.getAttributes();
			Node nn = mm.getNamedItem(strings[5]);
			if (debug && nn != null) {
				c.setUri( new URI(mm.getNamedItem(strings[5]).getNodeValue()));
			}
			// in the other state the children are taken from the attribute node
			NodeList nl = (debug ? n : nn).getChildNodes();
			for (int i = 0; i < nl.getLength(); i++) {
				String name = nl.item(i).getLocalName();
				if (!debug) {
					// only the first child is examined in this state
					if (name.equals(strings[4])) {
						c.setCategory(Category.parse(nl.item(i)));
					}
					break;
				}
				if (name == null) {
					continue;
				}
				if (name.equals(strings[4])) {
						GMTTime ttime = GMTTime.decode(nl.item(i));
						c.setTime(ttime);
				} else if (nl.item(i).getLocalName().equals(Category.tagName)) {
						c.setCategory(Category.parse(nl.item(i)));
				}  
			}
			return c;
		} catch (Exception e) {
			throw new XmlException(strings[3]+tagName+strings[0]);
		}
	}
}
