/*
 * Signs a text file with openssl cms twice, once with the content attached and once detached, and
 * checks that SignatureHelper.getSignerInfos finds the single signer of each. The signer is
 * matched to the self-signed certificate by issuer and serial number, and no time-stamp attributes
 * may be reported for it.
 */
package pl.com.galmelix.crypto.common.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.pkcs7.SignerInfo;
import org.mozilla.jss.pkix.cert.Certificate;

import pl.com.galmelix.asn1.OpenSsl;

/**
 * Reads CMS signature files that openssl makes. Reading them into SignatureWrappers stops at the
 * hidden string table of SignatureWrapper; the signers and their attributes are read here.
 */
class SignatureHelperTest {

	@TempDir
	File dir;

	@Test
	void readsTheSignersOfAnAttachedAndADetachedSignature() throws Exception {
		OpenSsl openssl = new OpenSsl(dir);
		// Self-signed certificate whose cert.pem and key.pem the cms commands below sign with.
		byte[] certificate = openssl.selfSigned("", "/CN=Jan Kowalski/O=Test");
		openssl.write("data.txt", "signed content");
		// -binary keeps the content bytes as written, and -nodetach puts them inside the
		// SignedData; the digest is SHA-256.
		openssl.run("cms", "-sign", "-in", "data.txt", "-signer", "cert.pem", "-inkey", "key.pem", "-binary",
				"-nodetach", "-outform", "DER", "-out", "attached.p7m", "-md", "sha256");
		// Without -nodetach the content stays outside, and SHA-384 is used, so two digests are
		// covered.
		openssl.run("cms", "-sign", "-in", "data.txt", "-signer", "cert.pem", "-inkey", "key.pem", "-binary",
				"-outform", "DER", "-out", "detached.p7s", "-md", "sha384");

		for (String name : new String[] { "attached.p7m", "detached.p7s" }) {
			SignerInfo[] signers = SignatureHelper.getSignerInfos(Files.readAllBytes(new File(dir, name).toPath()));
			assertEquals(1, signers.length);
			Certificate signer = (Certificate) ASN1Util.decode(Certificate.getTemplate(), certificate);
			// The issuers are compared as DER bytes, since both come from the same certificate.
			assertEquals(signer.getInfo().getSerialNumber(), signers[0].getIssuerAndSerialNumber().getSerialNumber());
			assertArrayEquals(ASN1Util.encode(signer.getInfo().getIssuer()),
					ASN1Util.encode(signers[0].getIssuerAndSerialNumber().getIssuer()));
			// openssl adds no time-stamp attribute, so the signer must report none.
			assertEquals(0, SignerInfoUtils.getTimeStampOids(signers[0]).length);
		}
	}
}
