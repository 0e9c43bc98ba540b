/*
 * Checks the algorithm enums against their OIDs and against the JCA names that their toString
 * returns. Each digest must map back from its OID and work with MessageDigest. An ECDSA identifier
 * must yield the enum whose name verifies a real signature. Identifiers that name only a key,
 * unsupported identifiers and canonicalization URIs are each resolved or rejected.
 */
package pl.com.galmelix.crypto.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;

import org.junit.jupiter.api.Test;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.pkix.primitive.AlgorithmIdentifier;

import pl.com.galmelix.crypto.common.utils.CommonUtils;

class AlgorithmLookupTest {

	@Test
	void everyDigestIsFoundByItsOidAndHashesUnderItsJcaName() throws Exception {
		// The loop looks up each enum's toString through MessageDigest, so this setup runs first.
		CommonUtils.setParamsToSystemAndEngine();
		for (SupportedDigestAlgorithm algorithm : SupportedDigestAlgorithm.values()) {
			// fromOid must invert getOid for every constant, so two constants sharing one OID
			// would fail here.
			assertEquals(algorithm, SupportedDigestAlgorithm.fromOid(algorithm.getOid()));
			// Hashing one zero byte only proves that the JCA name resolves; the digest value is
			// not checked.
			MessageDigest.getInstance(algorithm.toString()).digest(new byte[1]);
		}
		assertEquals("1.3.14.3.2.26", SupportedDigestAlgorithm.SHA1.getOid().toDottedString());
		assertNull(SupportedDigestAlgorithm.fromOid(new OBJECT_IDENTIFIER("1.2.3.4")));
	}

	@Test
	void signatureAlgorithmFromIdentifierVerifiesUnderItsJcaName() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
		// 256-bit EC key; the signature uses SHA-384, which the lookup below must match.
		generator.initialize(256);
		KeyPair pair = generator.generateKeyPair();
		byte[] data = "signed".getBytes(StandardCharsets.UTF_8);
		Signature signer = Signature.getInstance("SHA384withECDSA");
		signer.initSign(pair.getPrivate());
		signer.update(data);
		byte[] signature = signer.sign();

		SupportedSignatureAlgorithm algorithm = SupportedSignatureAlgorithm
				.fromAlgorithmIdentifier(new AlgorithmIdentifier(new OBJECT_IDENTIFIER("1.2.840.10045.4.3.3")));
		assertEquals(SupportedSignatureAlgorithm.SHA2_384withECDSA, algorithm);
		Signature verifier = Signature.getInstance(algorithm.toString());
		verifier.initVerify(pair.getPublic());
		verifier.update(data);
		assertTrue(verifier.verify(signature));
	}

	@Test
	void keyOnlyIdentifiersAndUnknownOnes() {
		// rsaEncryption names only the key, and fromAlgorithmIdentifier maps it to SHA-256 with
		// RSA; md5WithRSAEncryption has no constant and yields null.
		assertEquals(SupportedSignatureAlgorithm.SHA2_256withRSA, SupportedSignatureAlgorithm
				.fromAlgorithmIdentifier(new AlgorithmIdentifier(new OBJECT_IDENTIFIER("1.2.840.113549.1.1.1"))));
		assertNull(SupportedSignatureAlgorithm
				.fromAlgorithmIdentifier(new AlgorithmIdentifier(new OBJECT_IDENTIFIER("1.2.840.113549.1.1.4"))));
	}

	@Test
	void canonicalizationMethodsByUriAndName() {
		for (XmlSignatureContext context : XmlSignatureContext.values()) {
			// fromString trims spaces and newlines and accepts either the URI that toString gives
			// or the constant name.
			assertEquals(context, XmlSignatureContext.fromString(" " + context.toString() + "\n"));
			assertEquals(context, XmlSignatureContext.fromString(context.name()));
		}
		assertEquals("http://www.w3.org/2001/10/xml-exc-c14n#", XmlSignatureContext.C14N_EXC_OMMIT_COMMENTS.toString());
		// An unknown URI gives null, not an exception.
		assertNull(XmlSignatureContext.fromString("http://example.com/c14n"));
	}
}
