/*
 * Abstract XML node that carries a handler, an options element and an optional URI, and writes
 * them out as one element. A static initializer fills a private name table that encode uses for
 * the opening text, the attribute name and the closing element; the closing name is also published
 * as elementName. encode branches on Base.getPool(): with a pool it writes the attribute, the
 * modified marker and the nested handler and options bytes, and without one it returns only the
 * opening text.
 */
package pl.com.galmelix.xml.element;

import java.net.URI;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlWriter2;

public abstract class BaseResource extends NodeHolder {

	public static final String elementName;

	protected Handler2 handler = null;
	protected ContentElement options = null;
	protected URI uri = null;
	private static final String[] strings;
	static{
		// the names are stored encoded; each chunk is XOR-ed with the key and a 7-value mask
		int[] mask = {65, 63, 17, 37, 41, 59, 105};
		String[] decoded = new String[3];
		int count = 0;
		String source = "";
		int sourceLength = source.length();
		int chunkLength = 6;
		int pos = -1;
		int key = 42;
		// Each chunk's length is read from the character that follows the previous chunk, and
		// pos++ steps past that length character; the first chunk starts at 0 with length 6, so
		// the next length sits at index 6 and its chunk starts at 7.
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
			break;
		}
		strings = decoded;
		elementName = strings[2];
	};

	public URI getUri() {
		return uri;
	}

	public void setUri(URI uri) {
		this.uri = uri;
	}

	public Handler2 getHandler() {
		return handler;
	}

	public void setHandler(Handler2 handler) {
		this.handler = handler;
	}

	/**
	 * @return the options
	 */
	public ContentElement getOptions() {
		return options;
	}

	/**
	 * @param options the options to set
	 */
	public void setOptions(ContentElement options) {
		this.options = options;
	}


	public byte[] encode(String tab, String encoding, String space){
		XmlWriter2 xmlIO = new XmlWriter2(encoding, space);
		NodeHolder[] pool = Base.getPool();
		xmlIO.writeIndented(tab + strings[0]);
		if(pool != null){
			if(this.uri != null)
				xmlIO.writeAttribute(strings[1], uri.toASCIIString());
			xmlIO.writeEmpty(modified);
			// handler and options are dereferenced without a check, so both must be set before
			// encode runs while a pool exists.
			xmlIO.writeRawBytes(handler.encode(tab, encoding + "", space));
			xmlIO.writeRawBytes(options.serialize(tab, encoding + "", space));
			xmlIO.writeElement(tab + strings[2]);
		}
		return xmlIO.toByteArray();
	}
}
