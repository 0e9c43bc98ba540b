package pl.com.galmelix.x509.signing;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.cert.X509CRL;
import java.util.Arrays;

import org.mozilla.jss.asn1.ANY;
import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.SET;
import org.mozilla.jss.asn1.UTCTime;
import org.mozilla.jss.pkcs7.Attribute;
import org.mozilla.jss.pkcs7.SignerInfo;
import org.mozilla.jss.pkix.cert.Certificate;
import org.mozilla.jss.pkix.primitive.AlgorithmIdentifier;
import org.mozilla.jss.pkix.primitive.Name;

import pl.com.galmelix.asn1.CertificateDigest;
import pl.com.galmelix.asn1.CertificateRevocationList;
import pl.com.galmelix.asn1.GeneralName;
import pl.com.galmelix.asn1.IssuerSerial;
import pl.com.galmelix.asn1.JssExtras;
import pl.com.galmelix.asn1.types.Identifier;
import pl.com.galmelix.asn1.types.NameSequence;
import pl.com.galmelix.asn1.types.TwoItemSequence;
import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.library.properties.VerifyingProperties;
import pl.com.galmelix.crypto.library.wrappers.CertificateInfoWrapperFactory;
import pl.com.galmelix.crypto.library.wrappers.VerifyingResultWrapper;

/**
 * CMS attribute helpers: ESS certificate identifiers (RFC 2634, RFC 5035), CRL identifiers (RFC 5126), signer
 * identification and the checks of the signed attributes.
 */
public class CertificateUtils {

	/**
	 * Standard identifiers: message-digest, ESS signing-certificate v1 and v2, and the CRL number
	 * extension, which is passed to X509CRL.getExtensionValue as a dotted string.
	 */
	private static final OBJECT_IDENTIFIER MESSAGE_DIGEST = new OBJECT_IDENTIFIER("1.2.840.113549.1.9.4");
	private static final OBJECT_IDENTIFIER SIGNING_CERTIFICATE = new OBJECT_IDENTIFIER("1.2.840.113549.1.9.16.2.12");
	private static final OBJECT_IDENTIFIER SIGNING_CERTIFICATE_V2 = new OBJECT_IDENTIFIER("1.2.840.113549.1.9.16.2.47");
	private static final String CRL_NUMBER = "2.5.29.20";

	/**
	 * Static helpers only; never instantiated.
	 */
	private CertificateUtils() {
	}

	/**
	 * Creates ESSCertID: the SHA-1 hash of the certificate with its issuer and serial number.
	 *
	 * @param certificate the certificate
	 * @return ESSCertID
	 */
	public static CertificateDigest createCertId(Certificate certificate) {
		// ESSCertID has no algorithm field, so its hash is always SHA-1.
		return new CertificateDigest(new OCTET_STRING(hash(JssExtras.getEncoded(certificate), "SHA-1")),
				issuerSerial(certificate));
	}

	/**
	 * Creates ESSCertIDv2: the hash algorithm (left out for the default SHA-256), the hash of the certificate and
	 * its issuer and serial number.
	 *
	 * @param certificate the certificate
	 * @param digestAlgorithm hash algorithm
	 * @return ESSCertIDv2
	 */
	public static SEQUENCE createCertIdV2(Certificate certificate, SupportedDigestAlgorithm digestAlgorithm) {
		SEQUENCE certId = new SEQUENCE();
		// SHA-256 is the DEFAULT in ESSCertIDv2 and DER leaves default values out, so the field is
		// omitted; matchesCertId reads a missing field as SHA-256.
		if (digestAlgorithm != SupportedDigestAlgorithm.SHA256) {
			certId.addElement(new AlgorithmIdentifier(digestAlgorithm.getOid()));
		}
		// The enum's toString() is the MessageDigest algorithm name; an unknown name surfaces as
		// IllegalArgumentException from hash.
		certId.addElement(new OCTET_STRING(hash(JssExtras.getEncoded(certificate), digestAlgorithm.toString())));
		certId.addElement(issuerSerial(certificate));
		return certId;
	}

	/**
	 * Creates CrlValidatedID: the SHA-1 hash of the CRL with its issuer, issue time and number.
	 *
	 * @param crl the CRL
	 * @return CrlValidatedID
	 */
	public static TwoItemSequence createCrlId(CertificateRevocationList crl) {
		byte[] encoded = crl.getEncoded();
		try {
			X509CRL x509Crl = crl.getX509Crl();
			// Re-decodes the JDK principal into a JSS Name for the ASN.1 structure.
			Name issuer = (Name) ASN1Util.decode(Name.getTemplate(), x509Crl.getIssuerX500Principal().getEncoded());
			// Stays null when the CRL has no CRL number extension.
			INTEGER number = null;
			// getExtensionValue returns the value still wrapped in an OCTET STRING, hence two
			// decodes: the OCTET STRING, then the INTEGER inside it.
			byte[] numberExtension = x509Crl.getExtensionValue(CRL_NUMBER);
			if (numberExtension != null) {
				OCTET_STRING value = (OCTET_STRING) ASN1Util.decode(OCTET_STRING.getTemplate(), numberExtension);
				number = (INTEGER) ASN1Util.decode(INTEGER.getTemplate(), value.toByteArray());
			}
			return new TwoItemSequence(new Identifier(null, new OCTET_STRING(hash(encoded, "SHA-1"))),
					new NameSequence(issuer, new UTCTime(x509Crl.getThisUpdate()), number));
		} catch (InvalidBERException e) {
			// A malformed issuer or CRL number becomes an unchecked exception.
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	/**
	 * Identifies the signer of a SignerInfo: the issuer of its certificate and the serial number.
	 *
	 * @param signerInfo SignerInfo
	 * @return signer identification
	 */
	public static String getSignerId(SignerInfo signerInfo) {
		// The serial number is in hexadecimal, e.g. 255 gives "ff".
		return JssExtras.getRFC2253(signerInfo.getIssuerAndSerialNumber().getIssuer()) + "; "
				+ signerInfo.getIssuerAndSerialNumber().getSerialNumber().toString(16);
	}

	/**
	 * Checks the signed attributes against the hash of the signed content: the message-digest attribute must be
	 * present once and hold the hash.
	 *
	 * @param signedAttributes signed attributes
	 * @param result result of the verification
	 * @param hash hash of the signed content
	 * @param properties verifying settings
	 * @param factory factory of certificate descriptions
	 * @return the failure, or null if the attributes are right
	 */
	public static VerifyResult verifySignedAttributes(SET signedAttributes, VerifyingResultWrapper result, byte[] hash,
			VerifyingProperties properties, CertificateInfoWrapperFactory factory) {
		// Stays null until the attribute is found; a second occurrence is detected by this.
		byte[] messageDigest = null;
		for (int i = 0; i < signedAttributes.size(); i++) {
			Attribute attribute = (Attribute) signedAttributes.elementAt(i);
			if (!MESSAGE_DIGEST.equals(attribute.getType())) {
				continue;
			}
			// A message-digest attribute with zero or several values is rejected under the same
			// code.
			if (messageDigest != null || attribute.getValues().size() != 1) {
				return new VerifyResult("The message-digest attribute is given more than once", 1007);
			}
			try {
				// Re-encodes and decodes the value so that it can be read as an OCTET_STRING.
				messageDigest = ((OCTET_STRING) ASN1Util.decode(OCTET_STRING.getTemplate(),
						ASN1Util.encode(attribute.getValues().elementAt(0)))).toByteArray();
			} catch (InvalidBERException e) {
				return new VerifyResult("The message-digest attribute cannot be read", 1007);
			}
		}
		if (messageDigest == null) {
			return new VerifyResult("The signed attributes have no message-digest attribute", 1007);
		}
		// Byte-for-byte comparison, so hash must already be computed with the signer's digest
		// algorithm.
		if (!Arrays.equals(messageDigest, hash)) {
			return new VerifyResult("The signed content does not match the message-digest attribute", 1007);
		}
		// null means success; every failure here carries code 1007.
		return null;
	}

	/**
	 * Checks the signing-certificate attribute (ESS v1 or v2), if the signed attributes have one: its first
	 * certificate identifier must be the hash (and serial number) of the signing certificate.
	 *
	 * @param signedAttributes signed attributes
	 * @param certificate signing certificate
	 * @return false if the attribute names another certificate
	 */
	public static boolean verifySigningCertificateAttribute(SET signedAttributes, Certificate certificate) {
		// Without signed attributes there is nothing to check, so this test passes.
		if (signedAttributes == null) {
			return true;
		}
		for (int i = 0; i < signedAttributes.size(); i++) {
			Attribute attribute = (Attribute) signedAttributes.elementAt(i);
			boolean v2 = SIGNING_CERTIFICATE_V2.equals(attribute.getType());
			if (!v2 && !SIGNING_CERTIFICATE.equals(attribute.getType())) {
				continue;
			}
			try {
				// Only the first signing-certificate attribute found is checked, and only its
				// first value.
				return matchesCertId(attribute.getValues().elementAt(0), v2, certificate);
			} catch (Exception e) {
				return false;
			}
		}
		// No signing-certificate attribute present: accepted.
		return true;
	}

	// - - - - - - - - - - - - - - - - - - - - P R I V A T E - - - - - - - - - - - - - - - - - - - - - - - -

	private static boolean matchesCertId(ASN1Value value, boolean v2, Certificate certificate)
			throws InvalidBERException, GeneralSecurityException {
		// ESSCertID is (hash, issuerSerial OPTIONAL); v2 adds an optional leading
		// AlgorithmIdentifier. issuerSerial is kept as ANY and decoded only when present.
		SEQUENCE.Template certIdTemplate = new SEQUENCE.Template();
		if (v2) {
			certIdTemplate.addOptionalElement(AlgorithmIdentifier.getTemplate());
		}
		certIdTemplate.addElement(OCTET_STRING.getTemplate());
		certIdTemplate.addOptionalElement(ANY.getTemplate());
		// SigningCertificate(V2) is a SEQUENCE OF cert IDs followed by optional policies, read as
		// ANY.
		SEQUENCE.Template signingCertificateTemplate = new SEQUENCE.Template();
		signingCertificateTemplate.addElement(new SEQUENCE.OF_Template(certIdTemplate));
		signingCertificateTemplate.addOptionalElement(ANY.getTemplate());

		SEQUENCE signingCertificate = (SEQUENCE) ASN1Util.decode(signingCertificateTemplate, ASN1Util.encode(value));
		// Only the first cert ID is compared; ESS makes the first one identify the signing
		// certificate.
		SEQUENCE certId = (SEQUENCE) ((SEQUENCE) signingCertificate.elementAt(0)).elementAt(0);
		int index = 0;
		String algorithm = "SHA-1";
		if (v2) {
			// An absent algorithm decodes as null and means SHA-256; otherwise the dotted OID is
			// given to MessageDigest, which throws for one it does not know.
			AlgorithmIdentifier hashAlgorithm = (AlgorithmIdentifier) certId.elementAt(index++);
			algorithm = hashAlgorithm == null ? "SHA-256" : hashAlgorithm.getOID().toDottedString();
		}
		byte[] certHash = ((OCTET_STRING) certId.elementAt(index++)).toByteArray();
		if (!Arrays.equals(certHash, MessageDigest.getInstance(algorithm).digest(JssExtras.getEncoded(certificate)))) {
			return false;
		}
		ANY issuerSerial = (ANY) certId.elementAt(index);
		if (issuerSerial != null) {
			SEQUENCE.Template issuerSerialTemplate = new SEQUENCE.Template();
			// IssuerSerial is (GeneralNames, serial); only the serial is compared, and the issuer
			// names are skipped as ANY.
			issuerSerialTemplate.addElement(ANY.getTemplate());
			issuerSerialTemplate.addElement(INTEGER.getTemplate());
			SEQUENCE decoded = (SEQUENCE) issuerSerial.decodeWith(issuerSerialTemplate);
			// JSS INTEGER extends BigInteger, so equals compares numeric values.
			BigInteger serial = (INTEGER) decoded.elementAt(1);
			return serial.equals(certificate.getInfo().getSerialNumber());
		}
		return true;
	}

	private static IssuerSerial issuerSerial(Certificate certificate) {
		SEQUENCE issuerNames = new SEQUENCE();
		// Tag 4 is the directoryName choice of GeneralName, holding the issuer DN.
		issuerNames.addElement(new GeneralName(4, certificate.getInfo().getIssuer()));
		return new IssuerSerial(issuerNames, certificate.getInfo().getSerialNumber());
	}

	/**
	 * An unknown algorithm becomes IllegalArgumentException, so callers need not declare checked
	 * exceptions.
	 */
	private static byte[] hash(byte[] data, String algorithm) {
		try {
			return MessageDigest.getInstance(algorithm).digest(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}
}
