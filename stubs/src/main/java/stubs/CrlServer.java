/*
 * STAND-IN for the CRL distribution point of a CA (outside host): serves over HTTP GET, on 127.0.0.1, the DER CRL
 * that the TestCa signs at the moment of the request from its list of revoked serial numbers (this update now,
 * next update in a day). Test and try use only.
 */
package stubs;

import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.util.Date;
import java.util.Map;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.CRLNumber;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.ExtensionsGenerator;
import org.bouncycastle.asn1.x509.TBSCertList;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V2TBSCertListGenerator;

import com.sun.net.httpserver.HttpServer;

public class CrlServer implements AutoCloseable {

    private final HttpServer server;
    private final TestCa ca;
    private long number = 0;

    private CrlServer(TestCa ca) throws IOException {
        this.ca = ca;
        this.server = TestCa.serve("/crl", "application/pkix-crl", request -> crl());
    }

    /** Starts serving the CRL of the CA and sets its address on the CA. */
    public static CrlServer start(TestCa ca) throws IOException {
        CrlServer crlServer = new CrlServer(ca);
        ca.setCrlUrl(crlServer.getUrl());
        return crlServer;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/crl";
    }

    /** A CRL signed now by the CA. */
    public synchronized byte[] crl() throws GeneralSecurityException {
        try {
            V2TBSCertListGenerator generator = new V2TBSCertListGenerator();
            generator.setIssuer(ca.issuerName());
            generator.setSignature(TestCa.SHA256_WITH_RSA);
            Date now = new Date();
            generator.setThisUpdate(new Time(now));
            generator.setNextUpdate(new Time(new Date(now.getTime() + 24L * 3600 * 1000)));
            for (Map.Entry<BigInteger, Date> entry : ca.getRevoked().entrySet()) {
                // Every entry carries the reason keyCompromise, whatever the revocation was for;
                // revoke() records no reason.
                generator.addCRLEntry(new ASN1Integer(entry.getKey()), new Time(entry.getValue()),
                        CRLReason.keyCompromise);
            }
            ExtensionsGenerator extensions = new ExtensionsGenerator();
            extensions.addExtension(Extension.cRLNumber, false, new CRLNumber(BigInteger.valueOf(++number)));
            extensions.addExtension(Extension.authorityKeyIdentifier, false, new AuthorityKeyIdentifier(
                    TestCa.sha1(TestCa.keyBits(ca.getCertificate().getPublicKey()))));
            generator.setExtensions(extensions.generate());
            TBSCertList tbs = generator.generateTBSCertList();
            return ca.signedDer(tbs);
        } catch (IOException e) {
            throw new GeneralSecurityException(e);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
