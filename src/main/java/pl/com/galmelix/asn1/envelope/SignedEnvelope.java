/*
 * Wraps raw bytes as an OCTET STRING. Encoding creates a fresh OCTET_STRING around the held array
 * on each call, and the nested Template reverses this by decoding an OCTET STRING and keeping its
 * bytes.
 */
package pl.com.galmelix.asn1.envelope;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.asn1.Tag;

/**
 * Content of the envelope content type: the enveloped data as an OCTET STRING.
 */
public class SignedEnvelope implements ASN1Value {

	private byte[] data;

	public SignedEnvelope(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}

	public Tag getTag() {
		return OCTET_STRING.TAG;
	}

	public void encode(OutputStream ostream) throws IOException {
		encode(getTag(), ostream);
	}

	/**
	 * The tag argument lets the value be written under an implicit tag instead of the universal
	 * OCTET STRING tag.
	 */
	public void encode(Tag tag, OutputStream ostream) throws IOException {
		new OCTET_STRING(data).encode(tag, ostream);
	}

	/**
	 * A single Template instance, which holds no state, is shared by all callers through
	 * getTemplate.
	 */
	private static final Template template = new Template();

	public static Template getTemplate() {
		return template;
	}

	public static class Template implements ASN1Template {

		public boolean tagMatch(Tag tag) {
			return OCTET_STRING.TAG.equals(tag);
		}

		public ASN1Value decode(InputStream istream) throws InvalidBERException, IOException {
			return decode(OCTET_STRING.TAG, istream);
		}

		/**
		 * The caller's tag is passed through, so an implicitly tagged octet string decodes too,
		 * even though tagMatch accepts only the universal tag.
		 */
		public ASN1Value decode(Tag tag, InputStream istream) throws InvalidBERException, IOException {
			return new SignedEnvelope(((OCTET_STRING) OCTET_STRING.getTemplate().decode(tag, istream)).toByteArray());
		}
	}
}
