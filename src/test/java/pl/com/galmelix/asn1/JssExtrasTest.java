/*
 * Before each test, openssl makes a self-signed certificate with authority-info-access and
 * authority-key-id extensions; the same DER is then decoded by JSS templates and by the JDK. The
 * tests check that JssExtras names, encodings and signature parts agree with the JDK, and that the
 * extension values decode and encode back to the same bytes.
 */
package pl.com.galmelix.asn1;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.asn1.IA5String;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.pkix.cert.Certificate;
import org.mozilla.jss.pkix.primitive.Name;

class JssExtrasTest {

	/**
	 * Fresh for each test, so every test gets its own key and certificate files.
	 */
	@TempDir
	File dir;

	private byte[] der;
	private Certificate certificate;
	private X509Certificate jdkCertificate;

	@BeforeEach
	void makeCertificate() throws Exception {
		// The empty prefix makes openssl write key.pem, cert.pem and cert.der in the folder.
		der = new OpenSsl(dir).selfSigned("", "/C=PL/O=Galmelix Test/CN=Jan Kowalski/GN=Jan/SN=Kowalski",
				"authorityInfoAccess=OCSP;URI:http://127.0.0.1/ocsp,caIssuers;URI:http://127.0.0.1/ca.crt",
				"authorityKeyIdentifier=keyid:always,issuer:always");
		certificate = (Certificate) ASN1Util.decode(Certificate.getTemplate(), der);
		jdkCertificate = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(der));
	}

	@Test
	void namesAreReadAsTheJdkReadsThem() {
		Name subject = certificate.getInfo().getSubject();
		assertEquals(jdkCertificate.getSubjectX500Principal().getName(X500Principal.RFC2253), JssExtras.getRFC2253(subject));
		assertEquals("Kowalski", JssExtras.getSurName(subject));
		// Expects the attributes in reverse of the -subj order, with surname and given name
		// written by keyword.
		assertEquals("SURNAME=Kowalski, GIVENNAME=Jan, CN=Jan Kowalski, O=Galmelix Test, C=PL",
				JssExtras.getFullRFC2253(subject, " "));
	}

	@Test
	void signatureOverTheInfoVerifiesWithTheCertificateKey() throws Exception {
		// getEncoded must give back exactly the DER that openssl wrote.
		assertArrayEquals(der, JssExtras.getEncoded(certificate));
		assertEquals("1.2.840.113549.1.1.11", JssExtras.getAlgId(certificate).getOID().toDottedString());
		Signature signature = Signature.getInstance("SHA256withRSA");
		signature.initVerify(jdkCertificate.getPublicKey());
		// The signature only verifies if getInfoEncoding returns exactly the signed bytes of the
		// certificate info.
		signature.update(JssExtras.getInfoEncoding(certificate));
		assertTrue(signature.verify(JssExtras.getSignature(certificate)));
	}

	@Test
	void authorityKeyIdAndAccessLocationsAreDecoded() throws Exception {
		// An extension value is DER inside an OCTET STRING; its bytes are decoded with the
		// AuthorityKeyIdentifier decoder.
		byte[] akiValue = certificate.getInfo().getExtension(new OBJECT_IDENTIFIER("2.5.29.35")).getExtnValue().toByteArray();
		AuthorityKeyIdentifier aki = (AuthorityKeyIdentifier) ASN1Util.decode(AuthorityKeyIdentifier.getDecoder(), akiValue);
		byte[] ski = ((OCTET_STRING) ASN1Util.decode(OCTET_STRING.getTemplate(),
				certificate.getInfo().getExtension(new OBJECT_IDENTIFIER("2.5.29.14")).getExtnValue().toByteArray())).toByteArray();
		// The certificate signs itself, so its authority key id must equal its own subject key id.
		assertArrayEquals(ski, aki.getKeyIdentifier().toByteArray());
		assertArrayEquals(akiValue, ASN1Util.encode(aki));

		// the access descriptions as X509Helper reads them
		byte[] aiaValue = certificate.getInfo().getExtension(new OBJECT_IDENTIFIER("1.3.6.1.5.5.7.1.1")).getExtnValue().toByteArray();
		// Each access description is a SEQUENCE of a method OID and a GeneralName; the extension
		// is a SEQUENCE OF them.
		SEQUENCE.Template description = new SEQUENCE.Template();
		description.addElement(OBJECT_IDENTIFIER.getTemplate());
		description.addElement(GeneralName.getTemplate());
		SEQUENCE descriptions = (SEQUENCE) ASN1Util.decode(new SEQUENCE.OF_Template(description), aiaValue);
		// Entries keep the order of the -addext argument: the OCSP entry first, then the issuer
		// entry.
		GeneralName ocsp = (GeneralName) ((SEQUENCE) descriptions.elementAt(0)).elementAt(1);
		GeneralName caIssuers = (GeneralName) ((SEQUENCE) descriptions.elementAt(1)).elementAt(1);
		assertEquals(6, ocsp.getType());
		assertEquals("http://127.0.0.1/ocsp", ((IA5String) ocsp.getValue()).toString());
		assertEquals("http://127.0.0.1/ca.crt", ((IA5String) caIssuers.getValue()).toString());
		// Re-encoding the decoded descriptions must reproduce the extension bytes.
		assertArrayEquals(aiaValue, ASN1Util.encode(descriptions));
	}
}
