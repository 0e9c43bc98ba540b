/*
 * Represents a Signature element in two ways. It can be assembled through the setters and written
 * by encode with XmlWriter2, or read by parse, which keeps only the DOM node and the Id attribute.
 * When the instance is marked attached and holds a node, encode writes that node through a JAXP
 * Transformer, so what was read comes back as it was. Otherwise encode writes the parts in
 * SignedInfo, SignatureValue, KeyInfo order. toXml decodes the bytes with the same encoding they
 * were written in.
 */
package pl.com.galmelix.xml.base;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xml.security.utils.Constants;
import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

/**
 * XML-DSig Signature: built from its parts to be written, or read from a
 * document; a signature read and attached to its document is written back
 * as it was read.
 */
public class Signature2 extends BaseXmlElement {

	private String id = null;
	private SignedInfo signedInfo = null;
	private SignatureValue signatureValue = null;
	private KeyInfo keyInfo = null;
	/**
	 * Chooses the node path in encode. Only setAttached changes it; parse leaves it false, so a
	 * parsed signature is written from its fields unless the caller sets it.
	 */
	private boolean attached = false;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setSignedInfo(SignedInfo signedInfo) {
		this.signedInfo = signedInfo;
	}

	public void setSignatureValue(SignatureValue signatureValue) {
		this.signatureValue = signatureValue;
	}

	public void setKeyInfo(KeyInfo keyInfo) {
		this.keyInfo = keyInfo;
	}

	public void setAttached(boolean attached) {
		this.attached = attached;
	}

	public byte[] encode(String indent, String encoding) {
		// If the transform throws, the stack trace is printed and control falls through to build
		// the element from its fields, so the caller still gets bytes.
		if (attached && node != null) {
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				Transformer transformer = TransformerFactory.newInstance().newTransformer();
				// No XML declaration is written, so the bytes can be spliced into an enclosing
				// document, and the output encoding matches the one passed in.
				transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
				transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
				transformer.transform(new DOMSource(node), new StreamResult(out));
				return out.toByteArray();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		XmlWriter2 writer = new XmlWriter2(indent, encoding);
		String prefix = XmlNamespace.getPrefix();
		writer.writeIndented(prefix + Constants._TAG_SIGNATURE);
		// The namespace declaration follows the prefix. With prefix "ds:" the substring drops the
		// trailing colon and the attribute is xmlns:ds; with an empty prefix it is a default
		// xmlns.
		writer.writeAttribute(prefix.length() > 0 ? "xmlns:" + prefix.substring(0, prefix.length() - 1) : "xmlns",
				Constants.SignatureSpecNS);
		if (id != null)
			writer.writeAttribute(Constants._ATT_ID, id);
		writer.writeEmpty(modified);
		if (signedInfo != null)
			writer.writeRawBytes(signedInfo.serialize(indent + "", encoding));
		if (signatureValue != null)
			writer.writeRawBytes(signatureValue.serialize(indent + "", encoding));
		if (keyInfo != null)
			writer.writeRawBytes(keyInfo.serialize(indent + "", encoding));
		writer.writeElement(prefix + Constants._TAG_SIGNATURE);
		return writer.toByteArray();
	}

	public String toXml(String indent, String encoding) throws UnsupportedEncodingException {
		return new String(encode(indent, encoding), encoding);
	}

	/**
	 * Reads a signature element (its Id; the element is kept as read).
	 */
	public static Signature2 parse(Node node) throws XmlException {
		// Only the local name is compared, so a Signature element is accepted whatever its
		// namespace; any other name throws XmlException.
		if (!Constants._TAG_SIGNATURE.equals(node.getLocalName()))
			throw new XmlException("Expected element " + Constants._TAG_SIGNATURE + ", found " + node.getLocalName());
		Signature2 signature = new Signature2();
		signature.setNode(node);
		Node id = node.getAttributes().getNamedItem(Constants._ATT_ID);
		if (id != null)
			signature.setId(id.getNodeValue());
		return signature;
	}
}
