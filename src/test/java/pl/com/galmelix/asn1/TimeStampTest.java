/*
 * Before each test openssl makes a signing certificate, a serial file and a configuration for its
 * time-stamp authority in the test folder. stamp() encodes a request with a nonce and certificate
 * request, lets openssl answer it, and decodes the answer as a TimeStampResponse. One test checks
 * a granted token against its hash, time and signed bytes; the other checks a refusal.
 */
package pl.com.galmelix.asn1;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.asn1.BOOLEAN;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.pkcs7.SignedData;
import org.mozilla.jss.pkcs7.SignerInfo;
import org.mozilla.jss.pkix.primitive.AlgorithmIdentifier;

/**
 * A time-stamp request made here is answered by openssl's time-stamp authority and the
 * answer is read back.
 */
class TimeStampTest {

	/**
	 * Algorithm identifier sent with SHA-256 hashes; the granted test expects it back in the
	 * token's imprint.
	 */
	private static final String SHA256 = "2.16.840.1.101.3.4.2.1";

	@TempDir
	File dir;

	private OpenSsl openssl;

	@BeforeEach
	void makeAuthority() throws Exception {
		openssl = new OpenSsl(dir);
		// The "tsa" prefix gives tsakey.pem and tsacert.pem, the key and certificate files tsa.cnf
		// names.
		openssl.selfSigned("tsa", "/C=PL/O=Galmelix Test/CN=Test TSA", "extendedKeyUsage=critical,timeStamping");
		openssl.write("serial", "01\n");
		// Only sha256 is listed under digests, which the rejection test relies on.
		openssl.write("tsa.cnf", "[ tsa ]\ndefault_tsa = tsa1\n[ tsa1 ]\nserial = serial\nsigner_cert = tsacert.pem\n"
				+ "signer_key = tsakey.pem\nsigner_digest = sha256\ndefault_policy = 1.2.3.4.1\ndigests = sha256\n"
				+ "accuracy = secs:1, millisecs:500\nordering = yes\ntsa_name = yes\ness_cert_id_alg = sha256\n");
	}

	/**
	 * Each call overwrites request.tsq and response.tsr, so calls must not overlap within one
	 * folder.
	 */
	private TimeStampResponse stamp(String digestOid, byte[] hash) throws Exception {
		TimeStampRequest request = new TimeStampRequest(new MessageImprint(
				new AlgorithmIdentifier(new OBJECT_IDENTIFIER(digestOid)), new OCTET_STRING(hash)));
		request.setNonce(new INTEGER(12345L));
		request.setCertReq(new BOOLEAN(true));
		Files.write(openssl.file("request.tsq").toPath(), ASN1Util.encode(request));
		openssl.run("ts", "-reply", "-config", "tsa.cnf", "-queryfile", "request.tsq", "-out", "response.tsr");
		byte[] response = Files.readAllBytes(openssl.file("response.tsr").toPath());
		return (TimeStampResponse) ASN1Util.decode(TimeStampResponse.getTemplate(), response);
	}

	@Test
	void grantedTokenCarriesTheImprintAndTime() throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest("document".getBytes());
		// Two seconds are taken off so genTime may fall slightly before this moment without
		// failing.
		long before = System.currentTimeMillis() - 2000;
		TimeStampResponse response = stamp(SHA256, hash);

		// Status 0 with no failure info and no status text is what this test accepts as granted.
		assertEquals(0, response.getStatusInfo().getStatus().intValue());
		assertNull(response.getStatusInfo().getFailInfo());
		assertEquals(0, response.getStatusInfo().getStatusString().size());
		SignedDataTemplate info = response.getTstInfo();
		assertArrayEquals(hash, info.getMessageImprint().getHashedMessage().toByteArray());
		assertEquals(SHA256, info.getMessageImprint().getHashAlgorithm().getOID().toDottedString());
		assertTrue(info.getGenTime().toDate().getTime() >= before);

		// the TSTInfo with all its optional fields encodes back to the signed bytes
		SignedData signedData = response.getSignedData();
		// The signed content is an OCTET STRING wrapping the encoded TSTInfo.
		byte[] content = ((OCTET_STRING) signedData.getContentInfo().getContent()
				.decodeWith(OCTET_STRING.getTemplate())).toByteArray();
		// Re-encoding the decoded TSTInfo must give exactly the signed bytes.
		assertArrayEquals(content, ASN1Util.encode(info));
		StampedData stamped = (StampedData) StampedData.getTemplate().decode(new ByteArrayInputStream(content));
		assertArrayEquals(hash, stamped.getMessageImprint().getHashedMessage().toByteArray());

		// link must tie the signer infos to this SignedData so getSignedData returns the same
		// object.
		SignerInfo signer = (SignerInfo) JssExtras.link(signedData).getSignerInfos().elementAt(0);
		assertSame(signedData, JssExtras.getSignedData(signer));
	}

	@Test
	void rejectionCarriesTheFailureBits() throws Exception {
		// A SHA-1 hash with an identifier that tsa.cnf does not list under digests.
		byte[] hash = MessageDigest.getInstance("SHA-1").digest("document".getBytes());
		TimeStampResponse response = stamp("1.3.14.3.2.26", hash);

		assertEquals(2, response.getStatusInfo().getStatus().intValue());
		assertNotNull(response.getStatusInfo().getFailInfo());
		// The lowest set failure bit must be bit 0, and no token may be returned.
		assertEquals(0, response.getStatusInfo().getFailInfo().toBitSet().nextSetBit(0));
		assertTrue(response.getStatusInfo().getStatusString().size() > 0);
		assertNull(response.getTimeStampToken());
	}
}
