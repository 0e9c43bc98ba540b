package pl.com.galmelix.asn1;

import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.asn1.SEQUENCE;

/**
 * ESSCertID (RFC 2634): the SHA-1 hash of a certificate and, optionally, its {@link IssuerSerial}.
 */
public class CertificateDigest extends SEQUENCE {

	/**
	 * The hash always comes first; issuerSerial is added only when it is not null.
	 */
	public CertificateDigest(OCTET_STRING hash, IssuerSerial issuerSerial) {
		addElement(hash);
		if (issuerSerial != null) {
			addElement(issuerSerial);
		}
	}
}
