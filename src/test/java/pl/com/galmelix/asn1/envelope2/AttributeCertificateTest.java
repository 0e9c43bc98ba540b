/*
 * Encodes parts of an attribute certificate with this package's classes, decodes them with the
 * matching element templates and requires the re-encoding to equal the original bytes. Bouncy
 * Castle also parses the validity period, and its two dates are compared. The attribute list is
 * decoded through a SEQUENCE OF template, and its first element is read as a JSS Attribute to
 * check its type OID.
 */
package pl.com.galmelix.asn1.envelope2;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;

import org.bouncycastle.asn1.x509.AttCertValidityPeriod;
import org.junit.jupiter.api.Test;
import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.asn1.GeneralizedTime;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.SET;
import org.mozilla.jss.pkix.primitive.Attribute;

import pl.com.galmelix.asn1.Constants;
import pl.com.galmelix.asn1.attrcert.ValidityPeriod;
import pl.com.galmelix.asn1.attrcert.attributes.TimeRange;
import pl.com.galmelix.asn1.attrcert.attributes.ValidityInfo;

/**
 * The parts of an attribute certificate (RFC 5755) whose classes load, read back by the
 * element decoders of {@link EnvelopeDecoder}: the validity period and the attributes. The
 * holder and issuer (ContextInfo, KeyInfo, TaggedSequence) stop on their hidden strings.
 */
class AttributeCertificateTest {

	@Test
	void validityPeriodDecodesBack() throws Exception {
		// Both instants are whole seconds, one day (86400000 ms) apart, so a GeneralizedTime
		// without fractions holds them exactly and the dates compare equal after parsing.
		Date notBefore = new Date(1700000000000L);
		Date notAfter = new Date(1700086400000L);
		byte[] encoded = ASN1Util.encode(new ValidityPeriod(new GeneralizedTime(notBefore), new GeneralizedTime(notAfter)));

		// Issuer2 is the template that reads the validity period back here.
		assertArrayEquals(encoded, ASN1Util.encode(ASN1Util.decode(new Issuer2(), encoded)));
		AttCertValidityPeriod parsed = AttCertValidityPeriod.getInstance(encoded);
		assertEquals(notBefore, parsed.getNotBeforeTime().getDate());
		assertEquals(notAfter, parsed.getNotAfterTime().getDate());
	}

	@Test
	void attributesDecodeBack() throws Exception {
		// The same two TimeRange objects fill four of the ValidityInfo slots, and the last slot is
		// left null.
		TimeRange start = new TimeRange(new INTEGER(1700000000000L), new INTEGER(0L), null);
		TimeRange after = new TimeRange(new INTEGER(0L), new INTEGER(200000L), null);
		SET values = new SET();
		values.addElement(new ValidityInfo(start, after, after, start, null));
		SEQUENCE attributes = new SEQUENCE();
		attributes.addElement(new Extension2(new OBJECT_IDENTIFIER(Constants.VALIDITY_EXTENSION_OID), values));

		byte[] encoded = ASN1Util.encode(attributes);
		// SEQUENCE.OF_Template with a Validity element template decodes each list entry; the entry
		// comes back as a JSS Attribute, which the cast below relies on.
		SEQUENCE decoded = (SEQUENCE) ASN1Util.decode(new SEQUENCE.OF_Template(new Validity()), encoded);
		assertArrayEquals(encoded, ASN1Util.encode(decoded));
		assertEquals(Constants.VALIDITY_EXTENSION_OID, ((Attribute) decoded.elementAt(0)).getType().toDottedString());
	}
}
