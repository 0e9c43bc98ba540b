package pl.com.galmelix.asn1;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.security.auth.x500.X500Principal;

import org.mozilla.jss.asn1.ANY;
import org.mozilla.jss.pkcs7.IssuerAndSerialNumber;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.asn1.BIT_STRING;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.SET;
import org.mozilla.jss.pkcs7.SignedData;
import org.mozilla.jss.pkcs7.SignerInfo;
import org.mozilla.jss.pkix.cert.Certificate;
import org.mozilla.jss.pkix.primitive.AlgorithmIdentifier;
import org.mozilla.jss.pkix.primitive.Name;

/**
 * Name strings and certificate fields that the Mozilla JSS classes keep to themselves.
 */
public class JssExtras {

	/** Keywords for the attributes that RFC 2253 itself does not name. */
	private static final Map<String, String> KEYWORDS = new HashMap<String, String>();

	static {
		// Passed to X500Principal.getName, which otherwise prints these OIDs as OID=#hex. With a
		// keyword they are named and shown as text.
		KEYWORDS.put("2.5.4.4", "SURNAME");
		KEYWORDS.put("2.5.4.5", "SERIALNUMBER");
		KEYWORDS.put("2.5.4.12", "T");
		KEYWORDS.put("2.5.4.42", "GIVENNAME");
		KEYWORDS.put("2.5.4.43", "INITIALS");
		KEYWORDS.put("2.5.4.44", "GENERATION");
		KEYWORDS.put("2.5.4.65", "PSEUDONYM");
		// The keyword is mixed case; getAttribute compares ignoring case.
		KEYWORDS.put("2.5.4.97", "organizationIdentifier");
		KEYWORDS.put("1.2.840.113549.1.9.1", "E");
	}

	private JssExtras() {
	}

	private static X500Principal toPrincipal(Name name) {
		// The Name is DER-encoded and re-read by the JDK; an encoding it rejects throws
		// IllegalArgumentException.
		return new X500Principal(ASN1Util.encode(name));
	}

	/** RFC 2253 form; attributes without an RFC 2253 keyword are given as OID=#hex. */
	public static String getRFC2253(Name name) {
		return toPrincipal(name).getName(X500Principal.RFC2253);
	}

	/** RFC 2253 form with every attribute named and given as text. */
	public static String getExtendedInterpretedRFC2253(Name name) {
		return toPrincipal(name).getName(X500Principal.RFC2253, KEYWORDS);
	}

	/** Every attribute, named and as text, the RDNs joined by "," followed by {@code separator}. */
	public static String getFullRFC2253(Name name, String separator) {
		String text = getExtendedInterpretedRFC2253(name);
		// With no separator the interpreted string is returned as it is.
		if (separator == null || separator.isEmpty()) {
			return text;
		}
		try {
			// LdapName lists the RDNs rightmost first, so walking down from the end restores the
			// printed order. For example, "CN=A,O=B,C=PL" with " " gives "CN=A, O=B, C=PL".
			List<Rdn> rdns = new LdapName(text).getRdns();
			StringBuilder sb = new StringBuilder();
			for (int i = rdns.size() - 1; i >= 0; i--) {
				sb.append(rdns.get(i).toString());
				if (i > 0) {
					sb.append(',').append(separator);
				}
			}
			return sb.toString();
		} catch (InvalidNameException e) {
			// If the string cannot be parsed, it is returned without separators.
			return text;
		}
	}

	public static String getFullRFC2253(Name name) {
		// The empty separator makes this equal to getExtendedInterpretedRFC2253.
		return getFullRFC2253(name, "");
	}

	/** The first (most specific) value of the attribute named {@code keyword}, or null. */
	static String getAttribute(Name name, String keyword) {
		try {
			List<Rdn> rdns = new LdapName(getExtendedInterpretedRFC2253(name)).getRdns();
			// The last index is the leftmost, most specific RDN. For "CN=A,O=B,CN=C" the value "A"
			// is returned.
			for (int i = rdns.size() - 1; i >= 0; i--) {
				// For a multi-valued RDN, getType gives only its first attribute.
				if (rdns.get(i).getType().equalsIgnoreCase(keyword)) {
					return rdns.get(i).getValue().toString();
				}
			}
		} catch (InvalidNameException e) {
			// a name that X500Principal printed always parses
		}
		return null;
	}

	public static String getCommonName(Name name) {
		return getAttribute(name, "CN");
	}

	public static String getCountryName(Name name) {
		return getAttribute(name, "C");
	}

	public static String getOrganizationName(Name name) {
		return getAttribute(name, "O");
	}

	public static String getOrganizationIdentifier(Name name) {
		return getAttribute(name, "organizationIdentifier");
	}

	public static String getGivenName(Name name) {
		return getAttribute(name, "GIVENNAME");
	}

	public static String getSurName(Name name) {
		return getAttribute(name, "SURNAME");
	}

	/** DER of the whole certificate. */
	public static byte[] getEncoded(Certificate certificate) {
		return ASN1Util.encode(certificate);
	}

	/** DER of the TBSCertificate. */
	public static byte[] getInfoEncoding(Certificate certificate) {
		return ASN1Util.encode(certificate.getInfo());
	}

	private static SEQUENCE split(Certificate certificate) throws InvalidBERException {
		// Re-reads the certificate's DER as its three top-level parts. The TBSCertificate stays an
		// ANY and is not parsed. Each call encodes and decodes again.
		SEQUENCE.Template template = new SEQUENCE.Template();
		template.addElement(ANY.getTemplate());
		template.addElement(AlgorithmIdentifier.getTemplate());
		template.addElement(BIT_STRING.getTemplate());
		return (SEQUENCE) ASN1Util.decode(template, getEncoded(certificate));
	}

	/** The signatureAlgorithm of the certificate (outside the TBSCertificate). */
	public static AlgorithmIdentifier getAlgId(Certificate certificate) throws InvalidBERException {
		return (AlgorithmIdentifier) split(certificate).elementAt(1);
	}

	/** The SignedData of the latest SignerInfos given to {@link #link}: JSS keeps no link back. */
	private static final Map<SignerInfo, SignedData> PARENTS = new LinkedHashMap<SignerInfo, SignedData>(16, 0.75f, true) {
		protected boolean removeEldestEntry(Map.Entry<SignerInfo, SignedData> eldest) {
			return size() > 1000;
		}
	};

	/** Remembers the SignedData as the parent of each of its SignerInfos; returns it. */
	public static SignedData link(SignedData signedData) {
		SET signers = signedData.getSignerInfos();
		synchronized (PARENTS) {
			for (int i = 0; i < signers.size(); i++) {
				// A SignerInfo linked from two SignedData keeps the later one.
				PARENTS.put((SignerInfo) signers.elementAt(i), signedData);
			}
		}
		return signedData;
	}

	/** The SignedData that holds the SignerInfo (after {@link #link}), or null. */
	public static SignedData getSignedData(SignerInfo signerInfo) {
		synchronized (PARENTS) {
			// A get in access-order mode reorders the map, so reads need the lock as well.
			return PARENTS.get(signerInfo);
		}
	}

	/**
	 * A SignerInfo of the given fields, as the package-private constructor of JSS makes it (real JSS has no setters
	 * and its public constructor signs with an NSS key); the unsigned attributes stay live when given.
	 */
	public static SignerInfo newSignerInfo(INTEGER version, IssuerAndSerialNumber issuerAndSerialNumber,
			AlgorithmIdentifier digestAlgorithm, SET signedAttributes, AlgorithmIdentifier signatureAlgorithm,
			byte[] signature, SET unsignedAttributes) throws InvalidBERException {
		// The fields follow the SignerInfo order of RFC 5652; the DER is then read back through
		// the JSS template.
		SEQUENCE sequence = new SEQUENCE();
		sequence.addElement(version);
		sequence.addElement(issuerAndSerialNumber);
		sequence.addElement(digestAlgorithm);
		if (signedAttributes != null) {
			// This implicit [0] replaces the SET tag of the signed attributes; [1] below does the
			// same for the unsigned ones.
			sequence.addElement(new Tag(0L), signedAttributes);
		}
		sequence.addElement(signatureAlgorithm);
		sequence.addElement(new OCTET_STRING(signature));
		if (unsignedAttributes != null) {
			sequence.addElement(new Tag(1L), unsignedAttributes);
		}
		// A field that does not fit the SignerInfo template throws InvalidBERException.
		return (SignerInfo) ASN1Util.decode(SignerInfo.getTemplate(), ASN1Util.encode(sequence));
	}

	/** The signature value of the certificate. */
	public static byte[] getSignature(Certificate certificate) throws InvalidBERException {
		// getBits returns whole bytes; the BIT STRING's unused-bit count is not applied.
		return ((BIT_STRING) split(certificate).elementAt(2)).getBits();
	}
}
