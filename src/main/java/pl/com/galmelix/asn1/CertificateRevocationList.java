package pl.com.galmelix.asn1;

import java.io.ByteArrayInputStream;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;

import javax.security.auth.x500.X500Principal;

/**
 * A certificate revocation list (RFC 5280), read by the JDK's X.509 parser.
 */
public class CertificateRevocationList {

	private X509CRL crl;
	private byte[] encoded;

	private CertificateRevocationList(X509CRL crl) throws CRLException {
		this.crl = crl;
		// The DER is taken once here, and getEncoded hands out copies of it.
		this.encoded = crl.getEncoded();
	}

	/** Reads a CRL in DER or PEM form. */
	public static CertificateRevocationList fromBytes(byte[] data) throws CRLException, CertificateException {
		// The X.509 factory reads one CRL in DER or in Base64 between PEM header lines; malformed
		// data throws CRLException.
		CertificateFactory factory = CertificateFactory.getInstance("X.509");
		return new CertificateRevocationList((X509CRL) factory.generateCRL(new ByteArrayInputStream(data)));
	}

	/** The CRL as the JDK read it. */
	public X509CRL getX509Crl() {
		return crl;
	}

	/** DER of the CRL. */
	public byte[] getEncoded() {
		// A copy, so callers cannot change the stored encoding.
		return encoded.clone();
	}

	/** The issuer in the RFC 2253 form of {@link JssExtras#getRFC2253}. */
	public String getIssuerName() {
		// This is the same X500Principal RFC 2253 form as JssExtras.getRFC2253, so the two strings
		// compare equal for the same name.
		return crl.getIssuerX500Principal().getName(X500Principal.RFC2253);
	}

	/** Issuer, this and next update, and the number of revoked certificates. */
	public String describe() {
		// The JDK returns null, not an empty set, when nothing is revoked, so that case counts as
		// 0.
		int revoked = crl.getRevokedCertificates() == null ? 0 : crl.getRevokedCertificates().size();
		// getNextUpdate is null when the CRL has none, and it then prints as "null".
		return getIssuerName() + " [" + crl.getThisUpdate() + " - " + crl.getNextUpdate() + "] " + revoked;
	}
}
