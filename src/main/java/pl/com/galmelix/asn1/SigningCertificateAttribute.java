package pl.com.galmelix.asn1;

import org.mozilla.jss.asn1.SEQUENCE;

/**
 * SigningCertificateV2 (RFC 5035, ESS): the sequence of certificate ids with their hash algorithms.
 */
public class SigningCertificateAttribute extends SEQUENCE {

	public SigningCertificateAttribute(SEQUENCE certificates) {
		addElement(certificates);
	}
}
