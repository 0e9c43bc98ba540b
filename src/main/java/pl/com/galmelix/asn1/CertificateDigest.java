package pl.com.galmelix.asn1;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;

/**
 * ESSCertID (RFC 2634): the SHA-1 hash of a certificate and, optionally, its {@link IssuerSerial}.
 */
public class CertificateDigest implements ASN1Value {

	private SEQUENCE sequence = new SEQUENCE();

	public CertificateDigest(OCTET_STRING hash, IssuerSerial issuerSerial) {
		sequence.addElement(hash);
		if (issuerSerial != null) {
			sequence.addElement(issuerSerial);
		}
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
