/*
 * Wraps a serialized XML fragment as a packet element. fromNode turns a DOM node with the expected
 * local name into its string content. encode writes a start tag with namespace attributes,
 * re-parses the content, writes its first node raw and then closes the element. encryptNodeBytes
 * runs the Apache XML Security transforms held in the inherited element over a given node. Element
 * names, attribute names and messages come from a string table that the static initializer decodes
 * once.
 */
package pl.com.galmelix.xml.base;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import pl.com.galmelix.crypto.common.utils.CodedException;
import pl.com.galmelix.xml.DomSerializer;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlUtil;
import pl.com.galmelix.xml.XmlWriter;

/** 
 * Packet message
 *
 */
public class XmlPacket extends XmlEncoder {
	/**
	 * Serialized XML text. encode parses it again, so it must be well-formed.
	 */
	private String 	content = "";
	private static final String[] STRINGS;
	
	// Decodes the class's string table
	static {
		String[] decoded = new String[12];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\t';
		int position = -1;
		int key = 92;
		boolean lastPart = false;
		int[] mask = {67, 18, 15, 76, 13, 122, 86};
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				// Each character is XORed with the current key XOR a mask entry picked by its
				// position modulo 7.
				chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < packedLength) {
				// The character after a chunk gives the length of the next chunk.
				chunkLength = packed.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			// When the first source runs out, a second one is decoded with a new key and starting
			// length. The end of that second pass ends the loop.
			packed = "";
			packedLength = packed.length();
			chunkLength = '"';
			position = -1;
			key = 104;
			lastPart = true;
		}
		STRINGS = decoded;
	}
	
	public String getContent() {
		return content;
	}
	
	public static String getTypeName()
	{
		return STRINGS[1];
	}
	
	public XmlPacket (String content) {
		this.content = content;
	}
	
	public byte[] encryptNodeBytes(Node node) throws CodedException
	{
		try {			
			// Init.init registers the library's algorithms and must run before Transforms is
			// built.
			org.apache.xml.security.Init.init();
			org.apache.xml.security.transforms.Transforms input   = new org.apache.xml.security.transforms.Transforms((Element) element, "");
			org.apache.xml.security.signature.XMLSignatureInput output = new org.apache.xml.security.signature.XMLSignatureNodeInput(node);
			
			// As a node-set input with comments excluded, comment nodes are left out of the
			// transformed bytes.
			output.setExcludeComments(true);
			output.setNodeSet(true);
			
			return input.performTransforms(output).getBytes();
		}
		catch (Exception e)
		{
			// Any failure, including a cast error when element is not an Element, reaches the
			// caller as CodedException.
			throw new CodedException(STRINGS[3], e);
		}
	}
	
	public static XmlEncoder fromNode(Node node) throws XmlException
	{		
		// Any other local name raises XmlException.
		if (node.getLocalName().equals(STRINGS[6]))
		{			
			XmlPacket packet = null;
			
			try {
				String s = new String(DomSerializer.toBytes(node), STRINGS[11]);
								
				packet = new XmlPacket(s);
				
			}  catch (Exception e) {
				// A serialization failure is printed, and the method then returns null instead of
				// throwing.
				e.printStackTrace();
			}
			
			return packet;
		}
		else
			throw new XmlException(STRINGS[2]);
	} 
	
	@Override
	public byte[] encode(String name, String prefix) {
		XmlWriter xml = new XmlWriter(name, prefix);
		boolean notCanceled = BaseXmlElement.isNotCanceled();
		
		xml.writeIndented(XmlNamespace.getPrefix() + STRINGS[8]);
		
		String attributeName = STRINGS[7];
		String namespacePrefix = XmlNamespace.getPrefix();
		if (notCanceled)
		{
			// With a non-empty prefix, its last character is cut off and the rest is appended to
			// the attribute name, so prefix "ns:" adds "ns".
			if (namespacePrefix.length() > 0)
				attributeName = attributeName + "" + XmlNamespace.getPrefix().substring(0, XmlNamespace.getPrefix().length() - 1);
			xml.writeAttribute(attributeName, STRINGS[10]);
			
			if (optionalAttributeValue != null)
			{
				xml.writeAttribute(STRINGS[4], optionalAttributeValue);
			}
		}
		else if (namespacePrefix != null)
		{
			xml.writeAttribute(STRINGS[4], optionalAttributeValue);
		}
		xml.writeEmpty(true);
		
		// Only the parsed document's first child is written, so the content needs a single root. A
		// parse or transform failure becomes IllegalStateException.
		try {
			// Parse the content and write its first node as raw output
			Document contentDoc = XmlUtil.getBuilderFactoryNoWhitespace().newDocumentBuilder()
					.parse(new ByteArrayInputStream (content.getBytes()));
			
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(STRINGS[9], STRINGS[5]);
			
			StringWriter sw = new StringWriter();
			transformer.transform(new DOMSource(contentDoc.getFirstChild()), new StreamResult(sw));
			xml.writeRaw(sw.toString());
		} catch (Exception e) {		
			throw new IllegalStateException(e);
		}		
		
		xml.writeElement(XmlNamespace.getPrefix() + STRINGS[0]);

		return xml.toByteArray();
	} //encode 
	
	@Override
	public byte[] encryptNamed(String name, String namespace, String namespaceAlias) {
		return null;
	}
}
