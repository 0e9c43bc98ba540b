package pl.com.galmelix.asn1;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mozilla.jss.asn1.ANY;
import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.BIT_STRING;
import org.mozilla.jss.asn1.BOOLEAN;
import org.mozilla.jss.asn1.GeneralizedTime;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.NULL;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.SET;
import org.mozilla.jss.asn1.TimeBase;
import org.mozilla.jss.asn1.UTCTime;
import org.mozilla.jss.pkcs7.Attribute;
import org.mozilla.jss.pkcs7.ContentInfo;
import org.mozilla.jss.pkcs7.DigestInfo;
import org.mozilla.jss.pkcs7.IssuerAndSerialNumber;
import org.mozilla.jss.pkcs7.SignedData;
import org.mozilla.jss.pkcs7.SignerInfo;
import org.mozilla.jss.pkix.cert.Certificate;
import org.mozilla.jss.pkix.cert.CertificateInfo;
import org.mozilla.jss.pkix.cert.Extension;
import org.mozilla.jss.pkix.primitive.AlgorithmIdentifier;

import pl.com.galmelix.crypto.common.utils.CertificateInformation;
import pl.com.galmelix.crypto.common.utils.CodedException;
import pl.com.galmelix.crypto.common.utils.DateUtils;
import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.library.wrappers.AttributesWrapper;
import pl.com.galmelix.crypto.library.wrappers.CertificateInfoWrapper;
import pl.com.galmelix.crypto.library.wrappers.CertificateInfoWrapperFactory;
import pl.com.galmelix.crypto.library.wrappers.TimeStampingResultWrapper;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.localstore.CACert;
import pl.com.galmelix.localstore.LocalStore;
import pl.com.galmelix.util.ByteArrayUtil;

/**
 * Helpers for certificates, signer infos, time-stamp tokens and OCSP certificate ids.
 */
public class ASN1Utils {

	private static final String SIGNING_TIME = "1.2.840.113549.1.9.5";
	private static final String KEY_USAGE = "2.5.29.15";
	private static final String BASIC_CONSTRAINTS = "2.5.29.19";
	private static final String QC_STATEMENTS = "1.3.6.1.5.5.7.1.3";
	private static final String QC_COMPLIANCE = "0.4.0.1862.1.1";

	/** Extensions of RFC 5280 and RFC 3739 that this program reads. */
	private static final List<String> KNOWN_EXTENSIONS = Arrays.asList("2.5.29.9", "2.5.29.14", "2.5.29.15",
			"2.5.29.17", "2.5.29.18", "2.5.29.19", "2.5.29.30", "2.5.29.31", "2.5.29.32", "2.5.29.33", "2.5.29.35",
			"2.5.29.36", "2.5.29.37", "2.5.29.54", "1.3.6.1.5.5.7.1.1", QC_STATEMENTS);

	/** Files above this size (10 MB) are read as streams. */
	private static final long BIG_FILE_LIMIT = 10L * 1024 * 1024;

	/** The longest certificate path built. */
	private static final int MAX_PATH = 16;

	private ASN1Utils() {
	}

	public static ASN1Value decode(ASN1Template template, byte[] data) throws InvalidBERException {
		return ASN1Util.decode(template, data);
	}

	public static byte[] encode(ASN1Value value) {
		return ASN1Util.encode(value);
	}

	/** DER of the DigestInfo of a hash, as an RSA signature (PKCS #1 v1.5) holds it. */
	public static byte[] encodeDigestInfo(byte[] hash, SupportedDigestAlgorithm algorithm) {
		// An explicit NULL parameter encodes differently from an absent one, so the bytes must
		// keep it to match the DigestInfo a verifier rebuilds.
		return ASN1Util.encode(new DigestInfo(new AlgorithmIdentifier(algorithm.getOid(), new NULL()),
				new OCTET_STRING(hash)));
	}

	public static long getBigFileLimit() {
		return BIG_FILE_LIMIT;
	}

	private static Extension getExtension(Certificate certificate, String oid) {
		return certificate.getInfo().getExtension(new OBJECT_IDENTIFIER(oid));
	}

	/** The bits of the key usage extension, or null when the certificate has none. */
	public static boolean[] getCertificateUsageData(Certificate certificate) throws InvalidBERException {
		// An absent extension gives null rather than an all-false array, so callers can tell
		// absent from empty.
		Extension extension = getExtension(certificate, KEY_USAGE);
		if (extension == null) {
			return null;
		}
		// The extension value holds the DER of a BIT STRING, and index 0 is the first named bit.
		// DER drops trailing zero bits, so a missing index means false.
		return ((BIT_STRING) ASN1Util.decode(BIT_STRING.getTemplate(), extension.getExtnValue().toByteArray()))
				.toBooleanArray();
	}

	/** Whether the basic constraints extension says the certificate is a CA's. */
	public static boolean isCaCertificate(Certificate certificate) {
		Extension extension = getExtension(certificate, BASIC_CONSTRAINTS);
		if (extension == null) {
			return false;
		}
		// Both BasicConstraints fields are optional, so an empty SEQUENCE decodes.
		SEQUENCE.Template template = new SEQUENCE.Template();
		template.addOptionalElement(BOOLEAN.getTemplate());
		template.addOptionalElement(INTEGER.getTemplate());
		try {
			BOOLEAN ca = (BOOLEAN) ((SEQUENCE) ASN1Util.decode(template, extension.getExtnValue().toByteArray()))
					.elementAt(0);
			// An absent cA element comes back null and counts as not a CA.
			return ca != null && ca.toBoolean();
		} catch (InvalidBERException e) {
			// An unreadable extension counts as not a CA rather than failing the caller.
			return false;
		}
	}

	/** Whether the certificate is one of the Polish trusted list (its issuer's country is PL), whose use may be turned off. */
	public static boolean isTslCertificate(Certificate certificate) {
		// A null certificate gives false, and only the issuer's country is checked, ignoring case.
		return certificate != null && "PL".equalsIgnoreCase(JssExtras.getCountryName(certificate.getInfo().getIssuer()));
	}

	/** Whether the certificate states that it is a qualified one (ETSI QcCompliance). */
	private static boolean hasQcCompliance(Certificate certificate) {
		Extension extension = getExtension(certificate, QC_STATEMENTS);
		if (extension == null) {
			return false;
		}
		try {
			// Each statement is a SEQUENCE of an id and optional info; reading its elements as ANY
			// accepts info of any type.
			SEQUENCE statements = (SEQUENCE) ASN1Util.decode(new SEQUENCE.OF_Template(
					new SEQUENCE.OF_Template(ANY.getTemplate())), extension.getExtnValue().toByteArray());
			for (int i = 0; i < statements.size(); i++) {
				// Element 0 is the statement id.
				ANY id = (ANY) ((SEQUENCE) statements.elementAt(i)).elementAt(0);
				if (((OBJECT_IDENTIFIER) id.decodeWith(OBJECT_IDENTIFIER.getTemplate())).toDottedString()
						.equals(QC_COMPLIANCE)) {
					return true;
				}
			}
		} catch (InvalidBERException e) {
			// a statement that cannot be read states nothing
		}
		return false;
	}

	/**
	 * Whether the certificate is a Polish personal (ID card) one: not qualified, issued in
	 * Poland to a person named by a PESEL number (serial number PNOPL-...).
	 */
	public static boolean isPersonalCertificate(Certificate certificate) {
		// A qualified certificate is never personal, whatever its serial number.
		if (!isTslCertificate(certificate) || hasQcCompliance(certificate)) {
			return false;
		}
		String serial = JssExtras.getAttribute(certificate.getInfo().getSubject(), "SERIALNUMBER");
		// The prefix match is case-sensitive.
		return serial != null && serial.startsWith("PNOPL-");
	}

	/** A row of the certificate information with the value of an extension, or null without it. */
	public static CertificateInformation getExtensionInformation(CertificateInfo info, String oid) {
		Extension extension = info.getExtension(new OBJECT_IDENTIFIER(oid));
		if (extension == null) {
			return null;
		}
		// The shown and raw values are both the hex of the extension value bytes.
		String value = ByteArrayUtil.toHexString(extension.getExtnValue().toByteArray());
		CertificateInformation information = new CertificateInformation(oid, value, value);
		information.setType(CertificateInformation.TYPE_EXTENSION);
		return information;
	}

	/** The critical extensions of the certificate that this program does not read, with their values. */
	public static Map<OBJECT_IDENTIFIER, String> getInvalidExtensions(Certificate certificate) {
		Map<OBJECT_IDENTIFIER, String> invalid = new HashMap<OBJECT_IDENTIFIER, String>();
		SEQUENCE extensions = certificate.getInfo().getExtensions();
		// A certificate with no extensions gives an empty map, never null.
		for (int i = 0; extensions != null && i < extensions.size(); i++) {
			Extension extension = (Extension) extensions.elementAt(i);
			// Only critical extensions count, and ids are compared in dotted form against
			// KNOWN_EXTENSIONS.
			if (extension.getCritical() && !KNOWN_EXTENSIONS.contains(extension.getExtnId().toDottedString())) {
				invalid.put(extension.getExtnId(), ByteArrayUtil.toHexString(extension.getExtnValue().toByteArray()));
			}
		}
		return invalid;
	}

	/**
	 * Certificate information with the qualified state: qualified when the certificate states it
	 * and its CA in the local store is a qualifying root or on the trusted list; not determined
	 * when the CA cannot be found.
	 */
	public static KeyCertInfo getKeyCertInfo(Certificate certificate, LocalStore localStore, Date date)
			throws InvalidBERException {
		KeyCertInfo keyCertInfo = new KeyCertInfo(certificate);
		// Without the QcCompliance statement the answer is false and the store is never consulted.
		if (!hasQcCompliance(certificate)) {
			keyCertInfo.setQualified(Boolean.FALSE);
			return keyCertInfo;
		}
		try {
			CACert ca = localStore.getCACert(certificate);
			// The CA is only looked up once the certificate's own statement has been checked.
			keyCertInfo.setQualified(Boolean.valueOf(ca.isQualifyingRoot() || ca.isOnTSL()));
		} catch (Exception e) {
			// Any lookup failure, a missing CA included, marks the state undetermined, and
			// setQualified is not called.
			keyCertInfo.setQualifiedNonDetermined(true);
		}
		return keyCertInfo;
	}

	/** The first value of the attribute of the given type, or null. */
	public static ASN1Value getAttributeValue(SET attributes, String oid) {
		for (int i = 0; attributes != null && i < attributes.size(); i++) {
			Attribute attribute = (Attribute) attributes.elementAt(i);
			// An attribute of the right type but with no values is skipped, so a later one of that
			// type can still match.
			if (attribute.getType().toDottedString().equals(oid) && attribute.getValues().size() > 0) {
				return attribute.getValues().elementAt(0);
			}
		}
		return null;
	}

	/** The signing time attribute of a signer, as read (UTCTime or GeneralizedTime). */
	private static ANY getSigningTimeValue(SignerInfo signerInfo) {
		ASN1Value value = getAttributeValue(signerInfo.getAuthenticatedAttributes(), SIGNING_TIME);
		if (value == null) {
			return null;
		}
		try {
			// A value decoded as another type is re-encoded and wrapped so that its tag can be
			// read.
			return value instanceof ANY ? (ANY) value : new ANY(ASN1Util.encode(value));
		} catch (InvalidBERException e) {
			return null;
		}
	}

	/** The signing time a signer states, or null. */
	public static Date getSignerDate(SignerInfo signerInfo) {
		ANY value = getSigningTimeValue(signerInfo);
		try {
			if (value != null) {
				// Any tag other than UTCTime is read as GeneralizedTime, the only other type
				// signing time allows.
				ASN1Template template = value.getTag().equals(UTCTime.TAG) ? UTCTime.getTemplate()
						: GeneralizedTime.getTemplate();
				return ((TimeBase) value.decodeWith(template)).toDate();
			}
		} catch (InvalidBERException e) {
			// an unreadable time is no time
		}
		return null;
	}

	/** The signing time a signer states, as its ASN.1 text (such as 240102030405Z), or null. */
	public static String getSigningTime(SignerInfo signerInfo) {
		ANY value = getSigningTimeValue(signerInfo);
		try {
			// The contents octets are the time text, without tag or length.
			return value == null ? null : new String(value.getContents(), StandardCharsets.US_ASCII);
		} catch (InvalidBERException e) {
			return null;
		}
	}

	/** The certificate of a signer among the certificates of its SignedData ({@link JssExtras#link}), or null. */
	public static Certificate extractSigningCertificate(SignerInfo signerInfo) {
		SignedData signedData = JssExtras.getSignedData(signerInfo);
		// When no SignedData is linked to the signer, the result is null.
		return signedData == null ? null : findCertificate(signedData, signerInfo.getIssuerAndSerialNumber());
	}

	/** The certificate the issuer and serial number name among the certificates of the SignedData, or null. */
	public static Certificate findCertificate(SignedData signedData, IssuerAndSerialNumber signer) {
		if (!signedData.hasCertificates()) {
			return null;
		}
		// Issuers match only on identical DER, so an equal name in other string types does not
		// match.
		byte[] issuer = ASN1Util.encode(signer.getIssuer());
		SET certificates = signedData.getCertificates();
		for (int i = 0; i < certificates.size(); i++) {
			// Entries that are not plain certificates are skipped.
			if (certificates.elementAt(i) instanceof Certificate) {
				Certificate certificate = (Certificate) certificates.elementAt(i);
				if (certificate.getInfo().getSerialNumber().equals(signer.getSerialNumber())
						&& Arrays.equals(ASN1Util.encode(certificate.getInfo().getIssuer()), issuer)) {
					return certificate;
				}
			}
		}
		return null;
	}

	/**
	 * The certificate and its CAs up to a self-issued one, as found in the local store.
	 * A CA that cannot be found ends it with the store's CodedException.
	 */
	public static CertificateInfoWrapper[] buildCertPath(Certificate certificate, LocalStore localStore,
			CertificateInfoWrapperFactory factory, Date date) throws CodedException, NoSuchFieldException {
		List<CertificateInfoWrapper> path = new ArrayList<CertificateInfoWrapper>();
		try {
			Certificate current = certificate;
			// At most MAX_PATH (16) certificates are added, so a cycle of CAs cannot loop forever.
			// Such a path ends without a self-issued certificate.
			while (current != null && path.size() < MAX_PATH) {
				// A null date uses the factory's dateless variant.
				path.add(date == null ? factory.createCertificateInfoWrapper(current, localStore)
						: factory.createCertificateInfoWrapper(current, localStore, date));
				// Self-issued means issuer and subject have identical DER; that certificate is
				// added before the loop stops.
				if (Arrays.equals(ASN1Util.encode(current.getInfo().getIssuer()),
						ASN1Util.encode(current.getInfo().getSubject()))) {
					break;
				}
				// A CA entry whose certificate is null ends the path without error.
				current = localStore.getCACert(current).getX509Certificate();
			}
		} catch (InvalidBERException e) {
			// The cause is kept when encoding errors are rethrown as CodedException.
			throw new CodedException(e.getMessage(), e);
		}
		return path.toArray(new CertificateInfoWrapper[path.size()]);
	}

	public static CertificateInfoWrapper[] buildCertPath(Certificate certificate, LocalStore localStore,
			CertificateInfoWrapperFactory factory) throws CodedException, NoSuchFieldException {
		return buildCertPath(certificate, localStore, factory, null);
	}

	/** Each attribute with its type, its value (a time as a date, else hex) and its whole DER in hex. */
	public static AttributesWrapper[] extractAttributes(SET attributes, SignerInfo signerInfo) {
		List<AttributesWrapper> wrappers = new ArrayList<AttributesWrapper>();
		for (int i = 0; attributes != null && i < attributes.size(); i++) {
			Attribute attribute = (Attribute) attributes.elementAt(i);
			String value = "";
			// Signing time is shown from the signer's own attribute as a formatted date, or empty
			// when it cannot be read.
			if (attribute.getType().toDottedString().equals(SIGNING_TIME)) {
				Date date = getSignerDate(signerInfo);
				value = date == null ? "" : DateUtils.formatDate(date);
			} else if (attribute.getValues().size() > 0) {
				value = ByteArrayUtil.toHexString(ASN1Util.encode(attribute.getValues().elementAt(0)));
			}
			wrappers.add(new AttributesWrapper(attribute.getType().toDottedString(), value,
					ByteArrayUtil.toHexString(ASN1Util.encode(attribute))));
		}
		return wrappers.toArray(new AttributesWrapper[wrappers.size()]);
	}

	/** The time, signer, its certificate path and attributes of a time-stamp token. */
	public static TimeStampingResultWrapper createTimeStampingWrapperFromContentInfo(ContentInfo token,
			LocalStore localStore, CertificateInfoWrapperFactory factory) throws CodedException, NoSuchFieldException {
		try {
			SignedData signedData = JssExtras.link((SignedData) token.getInterpretedContent());
			TimeStampingResultWrapper wrapper = new TimeStampingResultWrapper();
			// genTime comes from the TSTInfo inside the token.
			wrapper.setTime(TimeStampResponse.readTstInfo(signedData).getGenTime().toDate());
			wrapper.setResult(TimeStampingResultWrapper.RESULT_OK);
			// Only the first signer of the token is read.
			SignerInfo signer = (SignerInfo) signedData.getSignerInfos().elementAt(0);
			Certificate certificate = extractSigningCertificate(signer);
			// A signer certificate absent from the token gives an empty path and a null signing
			// certificate.
			wrapper.setCertPath(buildCertPath(certificate, localStore, factory));
			wrapper.setAttributes(extractAttributes(signer.getAuthenticatedAttributes(), signer));
			wrapper.setSigningCertificate(certificate);
			return wrapper;
		} catch (InvalidBERException e) {
			throw new CodedException(e.getMessage(), e);
		}
	}

	/** As {@link #createTimeStampingWrapperFromContentInfo}, from a TimeStampResp or a time-stamp token. */
	public static TimeStampingResultWrapper createTimeStampingWrapper(byte[] timeStamp, LocalStore localStore,
			CertificateInfoWrapperFactory factory) throws CodedException, NoSuchFieldException {
		ContentInfo token;
		try {
			// A full TimeStampResp is tried first.
			token = ((TimeStampResponse) ASN1Util.decode(TimeStampResponse.getTemplate(), timeStamp))
					.getTimeStampToken();
		} catch (InvalidBERException notResponse) {
			try {
				// Input that is not a TimeStampResp is read as a bare token; only this second
				// error is reported.
				token = (ContentInfo) ASN1Util.decode(ContentInfo.getTemplate(), timeStamp);
			} catch (InvalidBERException e) {
				throw new CodedException(e.getMessage(), e);
			}
		}
		return createTimeStampingWrapperFromContentInfo(token, localStore, factory);
	}

	/**
	 * The OCSP certificate id of a certificate: hashes (by the given algorithm) of its issuer's
	 * name and of the issuer's public key, and its serial number; null for an unknown algorithm.
	 */
	public static pl.com.galmelix.asn1.cert.SignerInfo createSignerInfo(Certificate certificate,
			AlgorithmIdentifier hashAlgorithm, Certificate issuer) {
		try {
			// The digest is looked up by dotted OID, so an algorithm no provider knows under that
			// name gives null.
			MessageDigest digest = MessageDigest.getInstance(hashAlgorithm.getOID().toDottedString());
			// The name hash covers the DER of the certificate's issuer name, as an RFC 6960 CertID
			// requires. digest() resets the instance, so it can be reused for the key hash.
			byte[] nameHash = digest.digest(ASN1Util.encode(certificate.getInfo().getIssuer()));
			// Only the bits of the issuer's subjectPublicKey are hashed, without the algorithm or
			// BIT STRING header.
			byte[] keyHash = digest.digest(issuer.getInfo().getSubjectPublicKeyInfo().getSubjectPublicKey().getBits());
			return new pl.com.galmelix.asn1.cert.SignerInfo(hashAlgorithm, new OCTET_STRING(nameHash),
					new OCTET_STRING(keyHash), certificate.getInfo().getSerialNumber());
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}

	/** Whether two OCSP certificate ids name the same certificate. */
	public static boolean signerInfosMatch(pl.com.galmelix.asn1.cert.SignerInfo first,
			pl.com.galmelix.asn1.cert.SignerInfo second) {
		// Two nulls do not match. Algorithms are compared by OID only, so differing parameters
		// still match.
		return first != null && second != null
				&& first.getIssuer().getOID().equals(second.getIssuer().getOID())
				&& Arrays.equals(first.getSerial().toByteArray(), second.getSerial().toByteArray())
				&& Arrays.equals(first.getDigest().toByteArray(), second.getDigest().toByteArray())
				&& first.getSignature().equals(second.getSignature());
	}

	public static boolean matchesSigner(pl.com.galmelix.asn1.cert.SignerInfo first,
			pl.com.galmelix.asn1.cert.SignerInfo second) {
		// The result is always the same as signerInfosMatch.
		return signerInfosMatch(first, second);
	}
}
