/*
 * Holds a TimeStampResp's status and its optional token, and gives access to the TSTInfo inside
 * the token. getTstInfo follows the token to its SignedData, takes that SignedData's content as an
 * OCTET STRING and decodes its bytes with SignedDataTemplate's template. The nested Template reads
 * the status and the optional ContentInfo, and encode writes the token only when it is set.
 */
package pl.com.galmelix.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.pkcs7.ContentInfo;
import org.mozilla.jss.pkcs7.SignedData;

/**
 * TimeStampResp (RFC 3161): the status and, when granted, the time-stamp token (a
 * ContentInfo holding a SignedData whose content is the TSTInfo).
 */
public class TimeStampResponse implements ASN1Value {

	private TimeStampInfoNode statusInfo;
	/**
	 * Null when the response carries no token; getSignedData and getTstInfo need it to be set.
	 */
	private ContentInfo timeStampToken;

	public TimeStampResponse(TimeStampInfoNode statusInfo, ContentInfo timeStampToken) {
		this.statusInfo = statusInfo;
		this.timeStampToken = timeStampToken;
	}

	public TimeStampInfoNode getStatusInfo() {
		return statusInfo;
	}

	public ContentInfo getTimeStampToken() {
		return timeStampToken;
	}

	public SignedData getSignedData() throws InvalidBERException {
		// The cast holds only when the token's content type is signed data.
		return (SignedData) timeStampToken.getInterpretedContent();
	}

	public SignedDataTemplate getTstInfo() throws InvalidBERException {
		return readTstInfo(getSignedData());
	}

	/** The TSTInfo that the SignedData of a time-stamp token carries as its content. */
	public static SignedDataTemplate readTstInfo(SignedData signedData) throws InvalidBERException {
		// The signed content is an OCTET STRING that wraps the DER of the TSTInfo, so it is
		// decoded in two steps: first to the raw bytes, then those bytes with the TSTInfo
		// template.
		OCTET_STRING content = (OCTET_STRING) signedData.getContentInfo().getContent()
				.decodeWith(OCTET_STRING.getTemplate());
		// Uses SignedDataTemplate's own template, so the result is a plain SignedDataTemplate;
		// StampedData.getTemplate would give a StampedData instead.
		return (SignedDataTemplate) ASN1Util.decode(SignedDataTemplate.getTemplate(), content.toByteArray());
	}

	public Tag getTag() {
		return SEQUENCE.TAG;
	}

	public void encode(OutputStream ostream) throws IOException {
		encode(getTag(), ostream);
	}

	public void encode(Tag tag, OutputStream ostream) throws IOException {
		SEQUENCE sequence = new SEQUENCE();
		sequence.addElement(statusInfo);
		// With no token, a response encodes as SEQUENCE { PKIStatusInfo } alone.
		if (timeStampToken != null) {
			sequence.addElement(timeStampToken);
		}
		sequence.encode(tag, ostream);
	}

	private static final Template template = new Template();

	public static Template getTemplate() {
		return template;
	}

	public static class Template implements ASN1Template {

		private SEQUENCE.Template sequence = new SEQUENCE.Template();

		public Template() {
			sequence.addElement(TimeStampInfoNode.getTemplate());
			// The ContentInfo is optional because only a granted response carries a token.
			sequence.addOptionalElement(ContentInfo.getTemplate());
		}

		public boolean tagMatch(Tag tag) {
			return SEQUENCE.TAG.equals(tag);
		}

		public ASN1Value decode(InputStream istream) throws InvalidBERException, IOException {
			return decode(SEQUENCE.TAG, istream);
		}

		public ASN1Value decode(Tag tag, InputStream istream) throws InvalidBERException, IOException {
			SEQUENCE seq = (SEQUENCE) sequence.decode(tag, istream);
			// Position 0 is the required status, decoded by TimeStampInfoNode's template; position
			// 1 is the token when one was present.
			return new TimeStampResponse((TimeStampInfoNode) seq.elementAt(0), (ContentInfo) seq.elementAt(1));
		}
	}
}
