/*
 * Builds OCSP request pieces with this package's JSS-based classes and checks them in two ways:
 * Bouncy Castle must parse the DER into its own TBSRequest or Signature, and a signature must also
 * decode through this package's template and re-encode to identical bytes. The first test covers
 * the request body with and without its optional fields. The second covers a signature that
 * carries one certificate made by the OpenSsl helper.
 */
package pl.com.galmelix.asn1.cert;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.bouncycastle.asn1.ocsp.Signature;
import org.bouncycastle.asn1.ocsp.TBSRequest;
import org.bouncycastle.asn1.x509.GeneralName;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mozilla.jss.asn1.ANY;
import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.asn1.BIT_STRING;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.pkix.cert.Certificate;
import org.mozilla.jss.pkix.cert.Extension;
import org.mozilla.jss.pkix.primitive.AlgorithmIdentifier;
import org.mozilla.jss.pkix.primitive.Name;

import pl.com.galmelix.asn1.OpenSsl;

/**
 * The parts of an OCSP request (RFC 6960) whose classes load: the request body and its
 * signature. The request list entries (CertID, cert.SignerInfo) stop on their hidden strings.
 */
class OcspStructuresTest {

	/**
	 * Temporary folder that JUnit makes for each test; the OpenSsl helper keeps its key and
	 * certificate files in it.
	 */
	@TempDir
	File dir;

	@Test
	void requestBodyEncodesAsRfc6960() throws Exception {
		Name requestor = new Name();
		requestor.addCommonName("Requestor");
		// The requestor is GeneralName choice 4, a directoryName, pre-encoded into an ANY so the
		// envelope embeds its bytes unchanged; Bouncy Castle must then report
		// GeneralName.directoryName as its tag.
		ANY requestorName = new ANY(ASN1Util.encode(new pl.com.galmelix.asn1.GeneralName(4, requestor)));
		SEQUENCE extensions = new SEQUENCE();
		// The extension value is an OCTET STRING holding the DER of another OCTET STRING {1,2,3},
		// because extnValue wraps the encoded value; the OID is the OCSP nonce extension.
		extensions.addElement(new Extension(new OBJECT_IDENTIFIER("1.3.6.1.5.5.7.48.1.2"), false,
				new OCTET_STRING(ASN1Util.encode(new OCTET_STRING(new byte[] { 1, 2, 3 })))));

		// Version 0 with all four fields present; the empty SEQUENCE is a request list without
		// entries, which Bouncy Castle reads back as size 0.
		TBSRequest defaultVersion = TBSRequest.getInstance(ASN1Util.encode(
				new Envelope(new INTEGER(0L), requestorName, new SEQUENCE(), extensions)));
		assertEquals(0, defaultVersion.getVersion().intValueExact());
		assertEquals(GeneralName.directoryName, defaultVersion.getRequestorName().getTagNo());
		assertEquals(0, defaultVersion.getRequestList().size());
		assertEquals(1, defaultVersion.getRequestExtensions().getExtensionOIDs().length);

		// Version 1 with a null requestor and null extensions, so both optional fields are left
		// out and the body must still parse.
		TBSRequest version2 = TBSRequest.getInstance(ASN1Util.encode(
				new Envelope(new INTEGER(1L), null, new SEQUENCE(), null)));
		assertEquals(1, version2.getVersion().intValueExact());
	}

	@Test
	void signatureWithCertificatesDecodesBack() throws Exception {
		Certificate certificate = (Certificate) ASN1Util.decode(Certificate.getTemplate(),
				new OpenSsl(dir).selfSigned("", "/CN=Requestor"));
		SEQUENCE certificates = new SEQUENCE();
		certificates.addElement(certificate);
		// sha256WithRSAEncryption identifier, a three-byte signature value with 0 unused bits, and
		// a certificate list holding the single decoded certificate.
		SecondPart signature = new SecondPart(new AlgorithmIdentifier(new OBJECT_IDENTIFIER("1.2.840.113549.1.1.11")),
				new BIT_STRING(new byte[] { 9, 8, 7 }, 0), certificates);

		byte[] encoded = ASN1Util.encode(signature);
		// Decoding with SecondPartDecoder and encoding again must give the very same bytes, so a
		// field that the template drops or reorders fails here.
		assertArrayEquals(encoded, ASN1Util.encode(ASN1Util.decode(new SecondPartDecoder(), encoded)));
		Signature parsed = Signature.getInstance(encoded);
		assertEquals(1, parsed.getCerts().size());
		assertArrayEquals(new byte[] { 9, 8, 7 }, parsed.getSignature().getBytes());
	}
}
