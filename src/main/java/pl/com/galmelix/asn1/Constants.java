package pl.com.galmelix.asn1;

/**
 * Identifiers of the program's own ASN.1 structures.
 */
public class Constants {

	/**
	 * Attribute type of the validity attribute in the attribute certificates made by
	 * certgen.CertificateGenerator. Stand-in: the maker's own identifier is not known, so
	 * it sits under the enterprise number kept for documentation, 32473 (RFC 5612).
	 */
	public static final String VALIDITY_EXTENSION_OID = "1.3.6.1.4.1.32473.1";
}
