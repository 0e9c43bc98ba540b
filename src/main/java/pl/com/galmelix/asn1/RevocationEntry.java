/*
 * Writes one revocation entry of a SignedData: either the stored CRL bytes or a ResponseBytes.
 * Only one of the two fields is set, by whichever constructor was used, and getTag and encode
 * check which one it is.
 */
package pl.com.galmelix.asn1;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ANY;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;

/**
 * RevocationInfoChoice (RFC 5652) of a SignedData: a CRL as it is, or the implicitly
 * tagged [1] {@link ResponseBytes} of another format.
 */
public class RevocationEntry implements ASN1Value {

	private byte[] crl;
	private ResponseBytes other;

	public RevocationEntry(CertificateRevocationList crl) {
		this.crl = crl.getEncoded();
	}

	public RevocationEntry(ResponseBytes other) {
		this.other = other;
	}

	public Tag getTag() {
		// A CRL keeps the universal SEQUENCE tag; any other format is written under context tag
		// [1].
		return crl != null ? SEQUENCE.TAG : Tag.get(1L);
	}

	public void encode(OutputStream ostream) throws IOException {
		encode(getTag(), ostream);
	}

	public void encode(Tag tag, OutputStream ostream) throws IOException {
		if (other != null) {
			// ResponseBytes is a SEQUENCE, so encoding it under the given tag replaces its
			// SEQUENCE tag implicitly.
			other.encode(tag, ostream);
			return;
		}
		try {
			// Wraps the stored CRL bytes as ANY so that only the outer tag is swapped. Bytes that
			// do not parse raise InvalidBERException, which is passed on as an IOException.
			new ANY(crl).encodeWithAlternateTag(tag, ostream);
		} catch (InvalidBERException e) {
			throw new IOException(e);
		}
	}
}
