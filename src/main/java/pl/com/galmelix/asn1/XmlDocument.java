/*
 * Carries an XML document as UTF-8 bytes together with a signing time, and reads and writes them
 * as the nested sequence shown in the class comment. of serializes a DOM node and stamps it with
 * the current time. The Template reads the same structure back into a new XmlDocument. encode
 * rebuilds both sequences from the fields on every call, so one object encodes the same way each
 * time.
 */
package pl.com.galmelix.asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.GeneralizedTime;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;
import org.w3c.dom.Node;

/**
 * Content of the XML document content type: the document (UTF-8) and its signature
 * information, the time it was signed at.
 * <pre>SEQUENCE { document OCTET STRING, signatureInfo SEQUENCE { signingTime GeneralizedTime } }</pre>
 */
public class XmlDocument implements ASN1Value {

	/**
	 * Serialized bytes kept as they are; encode wraps them in an OCTET STRING without serializing
	 * again.
	 */
	private byte[] document;
	private SignatureInfo signatureInfo;

	/**
	 * Private, so instances come only from of and from the Template.
	 */
	private XmlDocument(byte[] document, Date signingTime) {
		this.document = document;
		this.signatureInfo = new SignatureInfo(signingTime);
	}

	/** The document of the node, to be signed now. */
	public static XmlDocument of(Node node) throws TransformerException {
		// A transformer made without a stylesheet copies the node unchanged into the byte stream.
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		// Fixes the output bytes to UTF-8, the encoding the content format states.
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		transformer.transform(new DOMSource(node), new StreamResult(out));
		// The signing time is the moment of serialization, taken from the system clock, so two
		// calls on the same node can differ only in that time.
		return new XmlDocument(out.toByteArray(), new Date());
	}

	public SignatureInfo getSignatureInfo() {
		return signatureInfo;
	}

	public Tag getTag() {
		return SEQUENCE.TAG;
	}

	public void encode(OutputStream ostream) throws IOException {
		encode(getTag(), ostream);
	}

	public void encode(Tag tag, OutputStream ostream) throws IOException {
		SEQUENCE info = new SEQUENCE();
		// The inner signatureInfo sequence is built first because it is the second element of the
		// outer sequence.
		info.addElement(new GeneralizedTime(signatureInfo.getSigningTime()));
		SEQUENCE sequence = new SEQUENCE();
		sequence.addElement(new OCTET_STRING(document));
		sequence.addElement(info);
		sequence.encode(tag, ostream);
	}

	/**
	 * Holds only the signing time. Its constructor is private, so only XmlDocument creates these.
	 */
	public static class SignatureInfo {

		private Date signingTime;

		private SignatureInfo(Date signingTime) {
			this.signingTime = signingTime;
		}

		public Date getSigningTime() {
			return signingTime;
		}
	}

	private static final Template template = new Template();

	public static Template getTemplate() {
		return template;
	}

	public static class Template implements ASN1Template {

		private SEQUENCE.Template sequence = new SEQUENCE.Template();

		public Template() {
			// The inner template is built first because it is added as the outer template's second
			// element.
			SEQUENCE.Template info = new SEQUENCE.Template();
			info.addElement(GeneralizedTime.getTemplate());
			sequence.addElement(OCTET_STRING.getTemplate());
			sequence.addElement(info);
		}

		public boolean tagMatch(Tag tag) {
			return SEQUENCE.TAG.equals(tag);
		}

		public ASN1Value decode(InputStream istream) throws InvalidBERException, IOException {
			return decode(SEQUENCE.TAG, istream);
		}

		public ASN1Value decode(Tag tag, InputStream istream) throws InvalidBERException, IOException {
			SEQUENCE seq = (SEQUENCE) sequence.decode(tag, istream);
			// The time is the first item of the second element; both elements are required, so
			// neither lookup finds a gap after a successful decode.
			GeneralizedTime signingTime = (GeneralizedTime) ((SEQUENCE) seq.elementAt(1)).elementAt(0);
			// A decoded document keeps the time read from the stream, not the current time as in
			// of.
			return new XmlDocument(((OCTET_STRING) seq.elementAt(0)).toByteArray(), signingTime.toDate());
		}
	}
}
