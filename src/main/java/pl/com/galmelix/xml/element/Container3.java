/*
 * XML container that holds a detail element and an optional resource, reading them from DOM
 * children in parse and writing them back in encode. Element names come from a private table built
 * in the static initializer from two encoded blocks, and elementName is its second entry. Both
 * methods branch on Base.getPool(): with a pool, parse checks every named child and encode writes
 * the resource and the closing element; without one, parse looks at the first child only and
 * encode stops after the detail.
 */
package pl.com.galmelix.xml.element;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

public class Container3 extends NodeHolder {

	public static final String elementName;

	private DetailElement detail = null;
	private Resource resource = null;
	private static final String[] strings;
	static{
		// the names are stored encoded in two blocks; each chunk is XOR-ed with the block key and a 7-value mask
		int[] mask = {29, 72, 113, 116, 119, 101, 49};
		String[] decoded = new String[4];
		int count = 0;
		String source = "";
		int sourceLength = source.length();
		int chunkLength = 13;
		int pos = -1;
		int key = 75;
		boolean last = false;
		// When the first block is used up, the loop reloads source, chunk length and key for the
		// second block and sets last, so the next time a block runs out the loop ends; entries
		// from both blocks fill one array in order.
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
			chunkLength = 6;
			pos = -1;
			key = 64;
			last = true;
		}
		strings = decoded;
		elementName = strings[1];
	};

	public Container3(){

	}

	/**
	 * @return the resource
	 */
	public Resource getResource() {
		return resource;
	}

	/**
	 * @param resource the resource to set
	 */
	public void setResource(Resource resource) {
		this.resource = resource;
	}

	/**
	 * @return the detail
	 */
	public DetailElement getDetail() {
		return detail;
	}

	/**
	 * @param detail the detail to set
	 */
	public void setDetail(DetailElement detail) {
		this.detail = detail;
	}


	public byte[] encode(String tab, String encoding, String space){
		NodeHolder[] pool = Base.getPool();
		XmlWriter2 xmlIO = new XmlWriter2(encoding, space);
		xmlIO.writeIndentedLine(tab + strings[2], modified);
		// detail is dereferenced unconditionally, so it must be set before encode is called.
		xmlIO.writeRawBytes(detail.encode(tab, encoding + "", space));
		// Without a pool the bytes are returned before the resource and the closing element are
		// written.
		if(pool == null)
			return xmlIO.toByteArray();
		if(this.resource != null){
			xmlIO.writeRawBytes(resource.encode(tab, encoding + "", space));
		}
		xmlIO.writeElement(tab + strings[1]);
		return xmlIO.toByteArray();
	}	

	public static Container3 parse(Node n, int ix) throws XmlException{
		NodeHolder[] pool = Base.getPool();
		Container3 container = new Container3();
		container.setNode(n);
		container.setPosition(ix);
		NodeHolder[] methods_tables = pool;
		NodeList childs = n.getChildNodes();
		for(int ci = 0; ci<childs.getLength(); ci++){
			String namespace = childs.item(ci).getLocalName();
			if((namespace == null))
				if(methods_tables != null)
					continue;
			boolean matches = namespace.equals(strings[3]);
			if(methods_tables != null){
				if(matches)
					container.setDetail(DetailElement.parse(childs.item(ci), ix));
				// matches is reused: it is overwritten here with the test against strings[0], so
				// the check below sets the resource only for a child with that name.
				matches = childs.item(ci).getLocalName().equals(strings[0]);
			}
			if(matches)
				container.setResource(Resource.parse(childs.item(ci), ix));
			// Without a pool only the first child is examined, and a name match on strings[3] then
			// sets the resource rather than the detail.
			if(methods_tables == null)
				break;
		}
		return container;
	}

}
