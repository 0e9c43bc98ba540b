/*
 * Checks CertVerifier on one certificate issued by a test CA and valid from a day before the run
 * to 30 days after. It covers validity at the verifying date, the key-purpose check when key-usage
 * checking is on, the skipping of these checks in crypto-only mode, and the signature check
 * against the issuer's key. Key-usage checking is a static setting, so each test ends with it off.
 */
package pl.com.galmelix.x509;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.mozilla.jss.pkix.cert.Certificate;

import pl.com.galmelix.crypto.library.properties.VerifyingProperties;
import pl.com.galmelix.properties.internal.SdkSettings;
import stubs.TestCa;

/**
 * The checks of a certificate that come before its path in the local store: validity at the verifying date,
 * key purpose, the store itself; and the signature check of a certificate by its issuer.
 * (The path and the CRL and OCSP checks need a LocalStore, whose string table is hidden: see the readme.)
 */
class CertVerifierTest {

    /**
     * Built once before all tests and only read afterwards.
     */
    private static TestCa ca;
    private static Certificate signer;

    @BeforeAll
    static void makeChain() throws Exception {
        ca = new TestCa("Test CA");
        long now = System.currentTimeMillis();
        // The certificate is valid from now minus one day to now plus 30 days.
        signer = TestCertificates.jss(ca.issue("Signer", TestCa.newKeys().getPublic(),
                new Date(now - TestCertificates.DAY), new Date(now + 30 * TestCertificates.DAY), false));
    }

    @AfterEach
    void keyUsageChecksOff() {
        SdkSettings.setCheckKeyUsage(false);
    }

    /**
     * Builds a verifier for the given date with its other arguments null, and returns the coded
     * exception that verifyCertificate must throw for the given purpose.
     */
    private static X509CodedException failure(Date date, int purpose) {
        CertVerifier verifier = new CertVerifier(new VerifyingProperties(), null, date, null);
        return assertThrows(X509CodedException.class, () -> verifier.verifyCertificate(signer, true, purpose, null));
    }

    @Test
    void aCertificateIsCheckedAtTheVerifyingDate() {
        CertVerifier verifier = new CertVerifier(new VerifyingProperties(), null, new Date(), null);
        assertTrue(verifier.validateSigningCertificate(signer));
        // 40 days ahead is past the 30-day end of validity, so the same certificate now fails.
        verifier.setVerifyingDate(new Date(System.currentTimeMillis() + 40 * TestCertificates.DAY));
        assertFalse(verifier.validateSigningCertificate(signer));

        // The same late date, checked through verifyCertificate, gives code 1002.
        assertEquals(1002, failure(new Date(System.currentTimeMillis() + 40 * TestCertificates.DAY), 1).getCode());
    }

    @Test
    void withKeyUsageChecksATimeStampingCertificateNeedsItsPurpose() {
        SdkSettings.setCheckKeyUsage(true);
        // Once the check is on, the certificate fails for purpose 4 and for purpose 1, each with
        // its own code.
        assertEquals(1006, failure(new Date(), 4).getCode());
        assertEquals(1036, failure(new Date(), 1).getCode());
    }

    @Test
    void onlyCryptographicVerificationSkipsTheCertificateChecks() throws Exception {
        VerifyingProperties properties = new VerifyingProperties();
        properties.setPerformOnlyCryptoVerification(true);
        // With crypto-only verification even a date past expiry passes, and no exception is
        // thrown.
        new CertVerifier(properties, null, new Date(System.currentTimeMillis() + 40 * TestCertificates.DAY), null)
                .verifyCertificate(signer, true, 1, null);
    }

    @Test
    void aCertificateVerifiesOnlyWithTheKeyOfItsIssuer() throws Exception {
        assertTrue(CertVerifier.simpleVerifyCertificate(signer, TestCertificates.jss(ca.getCertificate())));
        // The second CA has the same name "Test CA", so the failure shows that the check rests on
        // the issuer's key and not on its name.
        TestCa other = new TestCa("Test CA");
        assertFalse(CertVerifier.simpleVerifyCertificate(signer, TestCertificates.jss(other.getCertificate())));
    }
}
