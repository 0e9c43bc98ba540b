/*
 * Holds one signing task's settings and item lists, and converts them to and from XML. decode
 * walks a DOM node's children and dispatches each by local name to the matching type's decode.
 * Each result either sets one of the single format, data-embedding or base64 options or is
 * appended to one of four item lists. encodeXML writes the same parts back in a fixed order inside
 * an enclosing element. Element names and error messages come from a static string table that the
 * class initializer builds once and both methods index by position.
 */
package pl.com.galmelix.xml.tasks;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;
import pl.com.galmelix.xml.tasks.encoding.PAdESSerialSigningItem;
import pl.com.galmelix.xml.tasks.pkcs7.PKCS7ParallelSigningItem;
import pl.com.galmelix.xml.tasks.xades.XAdESCounterSigningItem;

public class SigningTask extends NodeHolder {

	private static final long serialVersionUID = 193494415964076914L;
	private Format format = null;
	private DataEmbedding dataEmbedding = null;
	private EncodeToBase64 encodeToBase64 = null;
	/**
	 * Each list is created here and never reassigned, so the list getters and add methods all work
	 * on these same instances.
	 */
	private ArrayList<SigningTaskItem> signingTaskItems = new ArrayList<SigningTaskItem>();
	private ArrayList<PKCS7ParallelSigningItem> pkcs7ParallelSigningItems = new ArrayList<PKCS7ParallelSigningItem>();
	private ArrayList<XAdESCounterSigningItem> xadesCounterSigningItems = new ArrayList<XAdESCounterSigningItem>();
	private ArrayList<PAdESSerialSigningItem> padesSerialSigningItems = new ArrayList<PAdESSerialSigningItem>();

	/**
	 * Entry 5 of the table; encodeXML passes it to writeElement after all child content is
	 * written.
	 */
	public static final String defaultName;

	/**
	 * Twelve entries, filled in order by the two loops below; the first block's chunks occupy the
	 * lowest indexes and the second block's follow.
	 */
	private static final String[] strings;
	static {
		String[] decoded = new String[12];
		int decodedIndex = 0;

		// Each packed block holds chunks; every chunk after the first is preceded by its length.
		String packed = "";
		int packedLength = packed.length();
		// The first chunk of a block has a fixed length; each later chunk's length is the value of
		// the single character just before it.
		int chunkLength = 6;
		int position = -1;
		while (true) {
			position++;
			// Trace: position starts at -1 and becomes 0, so chunk 0 is substring(0, 6) and
			// position then becomes 6. If that is still inside the block, the character at 6 gives
			// the next length and the next chunk starts at 7.
			decoded[decodedIndex++] = decodeChunk(packed.substring(position, position + chunkLength), 55);
			position += chunkLength;
			if (position >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(position);
		}

		packed = "";
		packedLength = packed.length();
		chunkLength = 14;
		position = -1;
		while (true) {
			position++;
			// Same scheme as the first block, but with a first chunk length of 14 and seed 125
			// instead of 55.
			decoded[decodedIndex++] = decodeChunk(packed.substring(position, position + chunkLength), 125);
			position += chunkLength;
			if (position >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(position);
		}

		strings = decoded;
		// A static final field must be assigned exactly once in the initializer, so this waits
		// until the table is complete.
		defaultName = strings[5];
	}

	private static String decodeChunk(String chunk, int seed) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 7) {
				case 0:
					key = 124;
					break;
				case 1:
					key = 104;
					break;
				case 2:
					key = 48;
					break;
				case 3:
					key = 123;
					break;
				case 4:
					key = 46;
					break;
				case 5:
					key = 5;
					break;
				default:
					key = 70;
					break;
			}
			// Each character is XORed with seed ^ key, where key cycles through seven values by
			// index % 7. For example, index 8 gives 8 % 7 = 1, key 104 and mask seed ^ 104.
			chars[index] = (char) (chars[index] ^ (seed ^ key));
			index++;
		} while (index < chars.length);
		// intern returns the canonical instance, so equal table entries share one String object.
		return new String(chars).intern();
	}

	public DataEmbedding getDataEmbedding() {
		return dataEmbedding;
	}

	public void setDataEmbedding(DataEmbedding dataEmbedding) {
		this.dataEmbedding = dataEmbedding;
	}

	public Format getFormat() {
		return format;
	}

	public void setFormat(Format format) {
		this.format = format;
	}

	/**
	 * The returned array is new, so changing it leaves the task untouched; getSigningTaskItemList
	 * instead exposes the backing list.
	 */
	public SigningTaskItem[] getSigningTaskItems() {
		SigningTaskItem[] ret = new SigningTaskItem[signingTaskItems.size()];
		ret = signingTaskItems.toArray(ret);
		return ret;
	}
	
	/**
	 * This is the live list, so anything added through it is written by encodeXML.
	 */
	public ArrayList<SigningTaskItem> getSigningTaskItemList() {		
		return signingTaskItems;
	}

	public PKCS7ParallelSigningItem[] getPKCS7ParallelSigningItems() {
		PKCS7ParallelSigningItem[] ret = new PKCS7ParallelSigningItem[pkcs7ParallelSigningItems
				.size()];
		ret = pkcs7ParallelSigningItems.toArray(ret);
		return ret;
	}
	
	public ArrayList<PKCS7ParallelSigningItem> getPKCS7ParallelSigningItemList() {
		return pkcs7ParallelSigningItems;
	}

	public XAdESCounterSigningItem[] getXAdESCounterSigningItems() {
		XAdESCounterSigningItem[] ret = new XAdESCounterSigningItem[xadesCounterSigningItems
				.size()];
		ret = xadesCounterSigningItems.toArray(ret);
		return ret;
	}

	public PAdESSerialSigningItem[] getPAdESSerialSigningItems() {
		PAdESSerialSigningItem[] ret = new PAdESSerialSigningItem[padesSerialSigningItems
				.size()];
		ret = padesSerialSigningItems.toArray(ret);
		return ret;
	}
	
	public ArrayList<XAdESCounterSigningItem> getXAdESCounterSigningItemList() {
		return xadesCounterSigningItems;
	}

	public ArrayList<PAdESSerialSigningItem> getPAdESSerialSigningItemList() {
		return padesSerialSigningItems;
	}

	public EncodeToBase64 getEncodeToBase64() {
		return encodeToBase64;
	}

	public void setEncodeToBase64(EncodeToBase64 encodeToBase64) {
		this.encodeToBase64 = encodeToBase64;
	}

	public byte[] encodeXML(String prefix, String namespace) {
		byte[] ret;
		XmlWriter2 xw = new XmlWriter2(prefix, namespace);
		int ret2;
		// The opening line uses table entry 6 and the modified value inherited from NodeHolder.
		xw.writeIndentedLine(strings[6], modified);
		// format and dataEmbedding are dereferenced without a check, so both must be set before
		// encoding or a NullPointerException is thrown.
		xw.writeRawBytes(format.encodeXML(prefix + "", namespace));
		xw.writeRawBytes(dataEmbedding.encodeXML(prefix + "", namespace));
		if (encodeToBase64 != null) {
			xw.writeRawBytes(encodeToBase64.encodeXML(prefix + "",
				namespace));
		}

		// Lists are written in a fixed order, each in insertion order: plain items, then PKCS7
		// parallel, XAdES counter and PAdES serial items.
		ret2 = getSigningTaskItemList().size();
		if (ret2 > 0) {
			SigningTaskItem[] ret1 = getSigningTaskItems();
			for (int ret3 = 0; ret3 < ret1.length; ret3++) {
				xw.writeRawBytes(ret1[ret3].encodeXML(prefix + "",
					namespace));
			}
		}

		ret2 = getPKCS7ParallelSigningItemList().size();
		if (ret2 > 0) {
			PKCS7ParallelSigningItem[] ret1 = getPKCS7ParallelSigningItems();
			for (int ret3 = 0; ret3 < ret1.length; ret3++)
				xw.writeRawBytes(ret1[ret3].encodeXML(prefix + "",
					namespace));
		}

		ret2 = getXAdESCounterSigningItemList().size();
		if (ret2 > 0) {
			XAdESCounterSigningItem[] ret1 = getXAdESCounterSigningItems();
			for (int ret3 = 0; ret3 < ret1.length; ret3++) {
				xw.writeRawBytes(ret1[ret3].encodeXML(prefix + "",
					namespace));					
			}				
		}

		ret2 = getPAdESSerialSigningItemList().size();
		if (ret2 > 0) {
			PAdESSerialSigningItem[] ret1 = getPAdESSerialSigningItems();
			for (int ret3 = 0; ret3 < ret1.length; ret3++) {
				xw.writeRawBytes(ret1[ret3].encodeXML(prefix + "",
					namespace));					
			}				
		}

		xw.writeElement(defaultName);
		ret = xw.toByteArray();
		return ret;
	}

	/**
	 * Builds a task from the node's children; children whose name matches no table entry are
	 * ignored.
	 */
	public static SigningTask decode(Node node) throws XmlException {

		SigningTask ret1 = new SigningTask();
		ret1.setNode(node);
		NodeList ret = node.getChildNodes();
		for (int ret2 = 0; ret2 < ret.getLength(); ret2++) {
			String ret3 = ret.item(ret2).getLocalName();

			// nodes without a local name (text, comments) are skipped
			if (ret3 == null)
				continue;
			
			// Two different names, entries 3 and 7, both decode into the plain signing item list,
			// keeping document order.
			if (ret3.equals(strings[3])) {
				SigningTaskItem ret4 = SigningTaskItem.decode(ret.item(ret2));
				ret1.signingTaskItems.add(ret4);
				continue;
			}
			if (ret3.equals(strings[0])) {
				// If the element repeats, each occurrence replaces the previous value, so the last
				// one wins.
				Format ret4 = Format.decode(ret.item(ret2));
				ret1.setFormat(ret4);
				continue;
			}
			if (ret3.equals(strings[11])) {
				DataEmbedding ret4 = DataEmbedding.decode(ret.item(ret2));
				ret1.setDataEmbedding(ret4);
				continue;
			}
			if (ret3.equals(strings[10])) {
				EncodeToBase64 ret4 = EncodeToBase64.decode(ret.item(ret2));
				ret1.setEncodeToBase64(ret4);
				continue;
			}			
			if (ret3.equals(strings[7])) {
				SigningTaskItem ret4 = SigningTaskItem.decode(ret.item(ret2));
				ret1.signingTaskItems.add(ret4);
				continue;
			}
			if (ret3.equals(strings[8])) {
				PKCS7ParallelSigningItem ret4 = PKCS7ParallelSigningItem.decode(ret.item(ret2));
				ret1.pkcs7ParallelSigningItems.add(ret4);
				continue;
			}
			if (ret3.equals(strings[1])) {
				XAdESCounterSigningItem ret4 = XAdESCounterSigningItem.decode(ret.item(ret2));
				ret1.xadesCounterSigningItems.add(ret4);
				continue;
			}			
			if (ret3.equals(strings[9])) {
				PAdESSerialSigningItem ret4 = PAdESSerialSigningItem.decode(ret.item(ret2));
				ret1.padesSerialSigningItems.add(ret4);
				continue;
			}			
		}

		if (ret1.signingTaskItems == null && ret1.pkcs7ParallelSigningItems == null && ret1.padesSerialSigningItems == null) {
			throw new XmlException(strings[4]);
		}
		// This checks the total count of child nodes after the loop, and text nodes count too. A
		// node holding only whitespace therefore passes and yields empty lists, while a node with
		// no children at all throws.
		if (ret.getLength() == 0) {
			throw new XmlException(strings[2]);
		}

		return ret1;
	}

	/**
	 * ArrayList accepts duplicates and null; a null entry makes encodeXML fail when it calls
	 * encodeXML on that item.
	 */
	public void addSigningTaskItem(SigningTaskItem signingTaskItem) {
		signingTaskItems.add(signingTaskItem);
	}

	public void addPKCS7ParallelSigningItem(
			PKCS7ParallelSigningItem pkcs7ParallelSigningItem) {
		pkcs7ParallelSigningItems.add(pkcs7ParallelSigningItem);
	}

	public void addXAdESCounterSigningItem(
			XAdESCounterSigningItem xadesCounterSigningItem) {
		xadesCounterSigningItems.add(xadesCounterSigningItem);
	}
}
