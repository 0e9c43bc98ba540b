/*
 * Before each test, openssl builds a self-signed CA and an empty CRL. The tests wrap these in the
 * CAdES reference and value structures and check that each one encodes, decodes with its template
 * and re-encodes to the same bytes. assertRoundTrip does that check, and the tests add field-level
 * asserts on the decoded objects. They also compare the CRL wrapper with the JDK's own CRL parser.
 * The last steps check how RevocationEntry encodes a CRL and a response.
 */
package pl.com.galmelix.asn1.types;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mozilla.jss.asn1.ANY;
import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.UTCTime;
import org.mozilla.jss.pkix.cert.Certificate;

import pl.com.galmelix.asn1.CertificateDigest;
import pl.com.galmelix.asn1.CertificateRevocationList;
import pl.com.galmelix.asn1.GeneralName;
import pl.com.galmelix.asn1.IssuerSerial;
import pl.com.galmelix.asn1.JssExtras;
import pl.com.galmelix.asn1.OpenSsl;
import pl.com.galmelix.asn1.ResponseBytes;
import pl.com.galmelix.asn1.RevocationEntry;

/**
 * The CAdES certificate and revocation references and values (RFC 5126) of a CA and its
 * CRL made by openssl encode and decode back to the same bytes.
 */
class CadesReferencesTest {

	@TempDir
	File dir;

	/**
	 * DER of the CA certificate, kept as bytes because its SHA-1 goes into a reference.
	 */
	private byte[] caDer;
	private Certificate ca;
	/**
	 * DER of the CRL that the CA signed; used both as embedded content and as a digest input.
	 */
	private byte[] crlDer;

	@BeforeEach
	void makeCaAndCrl() throws Exception {
		OpenSsl openssl = new OpenSsl(dir);
		// The "ca" prefix names the cakey.pem and cacert.pem files that the openssl ca step below
		// reads.
		caDer = openssl.selfSigned("ca", "/C=PL/O=Galmelix Test/CN=Test CA");
		ca = (Certificate) ASN1Util.decode(Certificate.getTemplate(), caDer);
		// openssl ca needs its database file even to make a CRL; an empty database means the CRL
		// revokes nothing.
		openssl.write("index.txt", "");
		// openssl reads the crlnumber file as hex, so 05 gives CRL number 5, the value the
		// crlIdentifier below repeats.
		openssl.write("crlnumber", "05\n");
		// The smallest ca section that works: the database and crlnumber files, SHA-256
		// signatures, and nextUpdate one day after thisUpdate.
		openssl.write("ca.cnf", "[ ca ]\ndefault_ca = ca1\n[ ca1 ]\ndatabase = index.txt\ncrlnumber = crlnumber\n"
				+ "default_md = sha256\ndefault_crl_days = 1\n");
		openssl.run("ca", "-gencrl", "-config", "ca.cnf", "-keyfile", "cakey.pem", "-cert", "cacert.pem", "-out", "crl.pem");
		// openssl writes PEM, while every structure below embeds and hashes the DER form.
		openssl.run("crl", "-in", "crl.pem", "-outform", "DER", "-out", "crl.der");
		crlDer = Files.readAllBytes(openssl.file("crl.der").toPath());
	}

	private static byte[] sha1(byte[] data) throws Exception {
		return MessageDigest.getInstance("SHA-1").digest(data);
	}

	/**
	 * Encodes value, decodes the bytes with template and encodes the result again; equal bytes
	 * show the template reads every field the encoder wrote, in the same order.
	 */
	private static void assertRoundTrip(ASN1Value value, ASN1Template template) throws Exception {
		byte[] encoded = ASN1Util.encode(value);
		assertArrayEquals(encoded, ASN1Util.encode(ASN1Util.decode(template, encoded)));
	}

	@Test
	void certificateReferencesDecodeBack() throws Exception {
		SEQUENCE issuer = new SEQUENCE();
		// Choice 4 (directoryName) carrying the CA's issuer name, as a list with one name.
		issuer.addElement(new GeneralName(4, ca.getInfo().getIssuer()));
		SEQUENCE references = new SEQUENCE();
		references.addElement(new CertificateDigest(new OCTET_STRING(sha1(caDer)),
				new IssuerSerial(issuer, ca.getInfo().getSerialNumber())));
		// The second reference has a digest and no issuer-serial, which checks that the optional
		// part can be absent.
		references.addElement(new CertificateDigest(new OCTET_STRING(sha1(crlDer)), null));

		TaggedValueWrapper refs = new TaggedValueWrapper(references);
		assertRoundTrip(refs, TaggedValueWrapper.getTemplate());
		// Decodes again to count the entries: both references must survive, including the one
		// without an issuer-serial.
		TaggedValueWrapper decoded = (TaggedValueWrapper) ASN1Util.decode(TaggedValueWrapper.getTemplate(), ASN1Util.encode(refs));
		assertEquals(2, decoded.getValue().size());

		SEQUENCE certificates = new SEQUENCE();
		certificates.addElement(ca);
		// The certificate list itself, holding the decoded CA, must round-trip through
		// ValueWrapper.
		assertRoundTrip(new ValueWrapper(certificates), ValueWrapper.getTemplate());
	}

	@Test
	void revocationReferencesAndValuesDecodeBack() throws Exception {
		CertificateRevocationList crl = CertificateRevocationList.fromBytes(crlDer);
		// The CA is self-signed, so the CRL issuer equals the CA subject; both are compared as RFC
		// 2253 strings.
		assertEquals(JssExtras.getRFC2253(ca.getInfo().getSubject()), crl.getIssuerName());
		// getEncoded must return the parsed bytes unchanged.
		assertArrayEquals(crlDer, crl.getEncoded());
		// The JDK parser supplies thisUpdate, so the identifier below matches the real CRL.
		X509CRL jdkCrl = (X509CRL) CertificateFactory.getInstance("X.509").generateCRL(new ByteArrayInputStream(crlDer));

		// Issuer, thisUpdate as UTCTime, and CRL number 5 from the crlnumber file.
		NameSequence crlIdentifier = new NameSequence(ca.getInfo().getSubject(), new UTCTime(jdkCrl.getThisUpdate()),
				new INTEGER(5L));
		SEQUENCE crls = new SEQUENCE();
		// An Identifier with a null first argument and the SHA-1 of the CRL, paired with the
		// identifier above.
		crls.addElement(new TwoItemSequence(new Identifier(null, new OCTET_STRING(sha1(crlDer))), crlIdentifier));
		// Only the first of three optional parts is set; decoding must keep the other two null,
		// not empty.
		OptionalSequence reference = new OptionalSequence(new SingleWrapper(crls), null, null);
		assertRoundTrip(reference, OptionalSequence.getTemplate());
		OptionalSequence decoded = (OptionalSequence) ASN1Util.decode(OptionalSequence.getTemplate(), ASN1Util.encode(reference));
		assertNotNull(decoded.getFirst());
		assertNull(decoded.getSecond());
		assertNull(decoded.getThird());

		SEQUENCE crlValues = new SEQUENCE();
		crlValues.addElement(new ANY(crlDer));
		// The raw CRL in an ANY as the first of three fields, with the other two null.
		assertRoundTrip(new ThreeFieldSequence(crlValues, null, null), ThreeFieldSequence.getTemplate());

		// the same CRL and an OCSP response as revocation entries of a SignedData
		assertArrayEquals(crlDer, ASN1Util.encode(new RevocationEntry(crl)));
		byte[] other = ASN1Util.encode(new RevocationEntry(new ResponseBytes(
				new OBJECT_IDENTIFIER("1.3.6.1.5.5.7.16.2"), new ANY(crlDer))));
		// 0xA1 is a context-specific, constructed tag with number 1, so a response entry is told
		// apart from a CRL by its [1] tag.
		assertEquals((byte) 0xA1, other[0]);
	}
}
