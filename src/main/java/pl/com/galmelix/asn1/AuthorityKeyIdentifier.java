/*
 * Builds and decodes the AuthorityKeyIdentifier sequence with its three optional context-tagged
 * fields. The constructor adds only the fields it is given, in tag order. The nested Template
 * decodes a sequence of fields [0], [1] and [2] and rebuilds the object through that constructor.
 */
package pl.com.galmelix.asn1;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;

/**
 * AuthorityKeyIdentifier extension (RFC 5280): the optional implicitly tagged [0] key
 * identifier, [1] issuer names and [2] serial number of the issuer's certificate.
 */
public class AuthorityKeyIdentifier extends SEQUENCE {

	/**
	 * Only the key identifier is kept for the getter; the issuer and serial number live only as
	 * sequence elements.
	 */
	private OCTET_STRING keyIdentifier;

	public AuthorityKeyIdentifier(OCTET_STRING keyIdentifier, SEQUENCE issuer, INTEGER serialNumber) {
		this.keyIdentifier = keyIdentifier;
		// An absent field is left out rather than encoded, which matches the optional elements the
		// template accepts.
		if (keyIdentifier != null) {
			addElement(Tag.get(0L), keyIdentifier);
		}
		if (issuer != null) {
			addElement(Tag.get(1L), issuer);
		}
		if (serialNumber != null) {
			addElement(Tag.get(2L), serialNumber);
		}
	}

	public OCTET_STRING getKeyIdentifier() {
		return keyIdentifier;
	}

	private static final Template template = new Template();

	public static Template getDecoder() {
		return template;
	}

	public static class Template implements ASN1Template {

		private SEQUENCE.Template sequence = new SEQUENCE.Template();

		public Template() {
			sequence.addOptionalElement(Tag.get(0L), OCTET_STRING.getTemplate());
			sequence.addOptionalElement(Tag.get(1L), new SEQUENCE.OF_Template(GeneralName.getTemplate()));
			sequence.addOptionalElement(Tag.get(2L), INTEGER.getTemplate());
		}

		/**
		 * Matches only the universal SEQUENCE tag, which decode without a tag also uses.
		 */
		public boolean tagMatch(Tag tag) {
			return SEQUENCE.TAG.equals(tag);
		}

		public ASN1Value decode(InputStream istream) throws InvalidBERException, IOException {
			return decode(SEQUENCE.TAG, istream);
		}

		public ASN1Value decode(Tag tag, InputStream istream) throws InvalidBERException, IOException {
			// An absent optional field decodes as null, and the constructor then leaves it out.
			SEQUENCE seq = (SEQUENCE) sequence.decode(tag, istream);
			return new AuthorityKeyIdentifier((OCTET_STRING) seq.elementAt(0), (SEQUENCE) seq.elementAt(1),
					(INTEGER) seq.elementAt(2));
		}
	}
}
