package pl.com.galmelix.asn1;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;

/**
 * SigningCertificate (RFC 2634, ESS): the sequence of {@link CertificateDigest} entries.
 */
public class DigestAttribute implements ASN1Value {

	private SEQUENCE sequence = new SEQUENCE();

	public DigestAttribute(SEQUENCE certificates) {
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
