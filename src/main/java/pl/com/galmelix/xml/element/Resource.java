/*
 * XML element holding an optional URI attribute plus header, body and footer parts; parse builds
 * it from a DOM node and encode turns it back into bytes. Its tag, attribute and child names come
 * from a private table decoded from two blocks in the static initializer, and elementName is entry
 * 3. Both methods consult Base.getPool(): with a pool all four parts are handled, while without
 * one encode writes only the footer between the opening and closing text, and parse reads a single
 * child from under the attribute node.
 */
package pl.com.galmelix.xml.element;

import java.net.URI;
import java.net.URISyntaxException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

public class Resource extends NodeHolder {


	public static final String elementName;

	private URI uri = null;
	private HeaderElement2 header = null;
	private BodyElement body = null;
	private ParsedRecord footer = null;
	private static final String[] strings;
	static{
		// the names are stored encoded in two blocks; each chunk is XOR-ed with the block key and a 7-value mask
		int[] mask = {32, 77, 97, 4, 108, 100, 70};
		String[] decoded = new String[7];
		int count = 0;
		String source = "";
		int sourceLength = source.length();
		int chunkLength = 9;
		int pos = -1;
		int key = 95;
		boolean last = false;
		// Chunks are laid out as text followed by one character giving the next chunk's length;
		// the first block starts with a 9-character chunk under key 95, the second with a
		// 13-character chunk under key 41.
		while(true){
			pos++;
			char[] chars = source.substring(pos, pos + chunkLength).toCharArray();
			int ci = 0;
			do {
				chars[ci] ^= key ^ mask[ci % 7];
				ci++;
			} while(ci < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if(pos < sourceLength){
				chunkLength = source.charAt(pos);
				continue;
			}
			if(last)
				break;
			source = "";
			sourceLength = source.length();
			chunkLength = 13;
			pos = -1;
			key = 41;
			last = true;
		}
		strings = decoded;
		elementName = strings[3];
	};

	public Resource(){
	}

	/**
	 * @return the header
	 */
	public HeaderElement2 getHeader() {
		return header;
	}

	/**
	 * @param header the header to set
	 */
	public void setHeader(HeaderElement2 header) {
		this.header = header;
	}

	/**
	 * @return the body
	 */
	public BodyElement getBody() {
		return body;
	}

	/**
	 * @param body the body to set
	 */
	public void setBody(BodyElement body) {
		this.body = body;
	}

	/**
	 * @return the footer
	 */
	public ParsedRecord getFooter() {
		return footer;
	}

	/**
	 * @param footer the footer to set
	 */
	public void setFooter(ParsedRecord footer) {
		this.footer = footer;
	}

	/**
	 * @return the uri
	 */
	public URI getUri() {
		return uri;
	}

	/**
	 * @param uri the uri to set
	 */
	public void setUri(URI uri) {
		this.uri = uri;
	}

	public byte[] encode(String tab, String encoding, String space){
		XmlWriter2 xmlIO = new XmlWriter2(encoding, space);
		NodeHolder[] pool = Base.getPool();
		xmlIO.writeIndented(tab + strings[5]);
		if(pool != null){
			if(this.uri != null)
				xmlIO.writeAttribute(strings[1], uri.toASCIIString());
			xmlIO.writeEmpty(modified);
			if(this.header != null)
				xmlIO.writeRawBytes(header.encode(tab, encoding + "", space));
			if(this.body != null)
				xmlIO.writeRawBytes(body.encode(tab, encoding + "", space));
			if(pool == null)
				return xmlIO.toByteArray();
		}
		// The footer is written outside the pool branch, so it appears whether or not a pool
		// exists.
		if(this.footer != null){
			xmlIO.writeRawBytes(footer.toBytes(tab, encoding + "", space));
		}
		xmlIO.writeElement(tab + strings[3]);
		return xmlIO.toByteArray();
	}

	public static Resource parse(Node n, int ix) throws XmlException{
		NodeHolder[] pool = Base.getPool();
		Resource resource = new Resource();
		resource.setNode(n);
		resource.setPosition(ix);
		NamedNodeMap nm = n.getAttributes();
		Node a = nm.getNamedItem(strings[4]);
		// without a pool the children are read from the attribute node itself
		Node parent = a;
		if(pool != null){
			if(a != null){
				// An attribute value that is not a valid URI is rethrown as XmlException, with the
				// original exception kept as the cause.
				try {
					resource.setUri(new URI(nm.getNamedItem(strings[4]).getNodeValue()));
				}catch(URISyntaxException x){
					throw new XmlException(x.getMessage(), x);
				}
			}
			parent = n;
		}
		NodeList childs = parent.getChildNodes();
		for( int ci = 0; ci<childs.getLength(); ci++){
			String namespace = childs.item(ci).getLocalName();
			if((namespace == null) && pool != null)
				continue;
			boolean matches = namespace.equals(strings[6]);
			// With a pool, each child is tested against three names in turn (header, body, then
			// footer), reusing matches, so the last test decides the footer check below.
			if(pool != null){
				if(matches)
					resource.setHeader(HeaderElement2.parse(childs.item(ci), ix));
				matches = childs.item(ci).getLocalName().equals(strings[0]);
				if(matches)
					resource.setBody(BodyElement.parse(childs.item(ci), ix));
				matches = childs.item(ci).getLocalName().equals(strings[2]);
			}
			if(matches)
				resource.setFooter(ParsedRecord.parse(childs.item(ci), ix));
			// Without a pool the loop examines only the first child, and a match on strings[6]
			// sets the footer.
			if(pool == null)
				break;
		}
		return resource;
	}
}
