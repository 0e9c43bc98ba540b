package pl.com.galmelix.asn1;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;

/**
 * SigningCertificateV2 (RFC 5035, ESS): the sequence of certificate ids with their hash algorithms.
 */
public class SigningCertificateAttribute implements ASN1Value {

	private SEQUENCE sequence = new SEQUENCE();

	public SigningCertificateAttribute(SEQUENCE certificates) {
		sequence.addElement(certificates);
	}

	public Tag getTag() {
		return SEQUENCE.TAG;
	}

	public void encode(OutputStream ostream) throws IOException {
		encode(getTag(), ostream);
	}

	public void encode(Tag tag, OutputStream ostream) throws IOException {
		sequence.encode(tag, ostream);
	}
}
