package pl.com.galmelix.asn1;

import org.mozilla.jss.asn1.SEQUENCE;

/**
 * SigningCertificate (RFC 2634, ESS): the sequence of {@link CertificateDigest} entries.
 */
public class DigestAttribute extends SEQUENCE {

	/**
	 * The caller's SEQUENCE OF CertificateDigest is the single element; no policies follow it.
	 */
	public DigestAttribute(SEQUENCE certificates) {
		addElement(certificates);
	}
}
