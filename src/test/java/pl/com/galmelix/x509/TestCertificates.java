package pl.com.galmelix.x509;

import java.security.cert.X509Certificate;

import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.pkix.cert.Certificate;

/**
 * Certificates of the tests are made by the stand-in CA (stubs.TestCa); here they become JSS certificates.
 */
public class TestCertificates {

    /**
     * 24 × 3600 × 1000 = 86,400,000 milliseconds.
     */
    public static final long DAY = 24L * 3600 * 1000;

    /** The certificate as a JSS certificate. */
    public static Certificate jss(X509Certificate certificate) throws Exception {
        // Decoding the DER encoding gives the JSS form the verifiers take.
        return (Certificate) ASN1Util.decode(Certificate.getTemplate(), certificate.getEncoded());
    }
}
