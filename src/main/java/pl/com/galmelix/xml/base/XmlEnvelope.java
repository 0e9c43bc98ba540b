package pl.com.galmelix.xml.base;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import pl.com.galmelix.crypto.common.utils.CodedException;
import pl.com.galmelix.xml.DomSerializer;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlUtil;
import pl.com.galmelix.xml.XmlWriter;

/** 
 * Envelope element that wraps an XML content string.
 */
public class XmlEnvelope extends XmlEncoder {
	private String 	content = "";
	private static final String[] STRINGS;
	
	// Decodes the class's string table
	static {
		String[] decoded = new String[12];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0005';
		int position = -1;
		int key = 88;
		boolean lastPart = false;
		int[] mask = {82, 127, 124, 41, 41, 9, 38};
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u0014';
			position = -1;
			key = 119;
			lastPart = true;
		}
		STRINGS = decoded;
	}
	
	public String getContent() {
		return content;
	}
	
	//=================================================================
	public XmlEnvelope (String content) {
		this.content = content;
		
		XPath xpath = XPathFactory.newInstance().newXPath();
		xpath.setNamespaceContext(new XmlNamespaces());
	} //XmlEnvelope 
		
	@Override
	public byte[] encode(String name, String prefix) {				
		boolean notCanceled = BaseXmlElement.isNotCanceled();
		XmlWriter xml = new XmlWriter(name, prefix);				
		xml.writeIndented(XmlNamespace.getPrefix() + STRINGS[3]);
		
		String attributeName = STRINGS[11];
		String namespacePrefix = XmlNamespace.getPrefix();
		if (notCanceled)
		{
			if (namespacePrefix.length() > 0)
				attributeName = attributeName + "" + XmlNamespace.getPrefix().substring(0, XmlNamespace.getPrefix().length() - 1);
			xml.writeAttribute(attributeName, STRINGS[6]);
			
			if (optionalAttributeValue != null)
			{
				xml.writeAttribute(STRINGS[8], optionalAttributeValue);			
			}
		}
		else if (namespacePrefix != null)
		{
			xml.writeAttribute(STRINGS[8], optionalAttributeValue);
		}
		
		xml.writeEmpty(true);		
		
		try {
			// Parse the content and write its first node as raw output
			Document contentDoc = XmlUtil.getBuilderFactoryNoWhitespace().newDocumentBuilder()
					.parse(new ByteArrayInputStream (content.getBytes()));
			
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(STRINGS[10], STRINGS[2]);
			
			StringWriter sw = new StringWriter();
			transformer.transform(new DOMSource(contentDoc.getFirstChild()), new StreamResult(sw));
			xml.writeRaw(sw.toString());
		} catch (Exception e) {		
			throw new IllegalStateException(e);
		}		
		
		xml.writeElement(XmlNamespace.getPrefix() + STRINGS[5]);
	
		return xml.toByteArray();
	} //encode 
	
	public Node encryptToNode(Node node) throws CodedException
	{
		try {
			org.apache.xml.security.Init.init();
			return new org.apache.xml.security.transforms.Transforms((Element) element, "").performTransforms(new org.apache.xml.security.signature.XMLSignatureNodeInput(node)).getSubNode();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			
			throw new CodedException(STRINGS[7], e);
		}
	} //encrypt
	
	public byte[] encryptToBytes(Node node) throws CodedException
	{
		try {
			org.apache.xml.security.Init.init();
			return new org.apache.xml.security.transforms.Transforms((Element) element, "").performTransforms(new org.apache.xml.security.signature.XMLSignatureNodeInput(node)).getBytes();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			
			throw new CodedException(STRINGS[9], e);
		}
	} //encrypt
	
	@Override
	public byte[] encryptNamed(String name, String namespace, String namespaceAlias) {
		
		return null;
	}

	public static XmlEncoder fromNode(Node node) throws XmlException
	{
		if (node.getLocalName().equals(STRINGS[0])) {
			XmlEnvelope envelope = null;
			
			try {
				String  s = new String(DomSerializer.toBytes(node), STRINGS[1]);			
				
				envelope = new XmlEnvelope(s);
			}  catch (Exception e) {
				e.printStackTrace();
			}
			
			return envelope;
		}
		else	
			throw new XmlException(STRINGS[4]);
	} //parseNode	
} //XmlEnvelope
