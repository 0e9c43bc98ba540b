/*
 * STAND-IN launcher: starts, on 127.0.0.1, a test CA with its CRL distribution point (CrlServer) and OCSP responder
 * (OcspResponder), and a time-stamp authority (TsaServer) whose certificate that CA issues; writes the CA and TSA
 * certificates (PEM) and the three addresses to the folder given as the argument, then serves until stopped.
 * The program's settings are then pointed at these addresses (time-stamp host, CRL / OCSP addresses of the CA
 * imported into the local store). Test and try use only.
 */
package stubs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;

public class StandIns {

    public static void main(String[] args) throws Exception {
        File dir = new File(args.length > 0 ? args[0] : ".");
        TestCa ca = new TestCa("Stand-in CA");
        CrlServer crl = CrlServer.start(ca);
        OcspResponder ocsp = OcspResponder.start(ca);
        KeyPair tsaKeys = TestCa.newKeys();
        long now = System.currentTimeMillis();
        // Issued after both servers start, so the certificate names their addresses.
        X509Certificate tsaCertificate = ca.issue("Stand-in TSA", tsaKeys.getPublic(), new Date(now - 24L * 3600 * 1000),
                new Date(now + 365L * 24 * 3600 * 1000), false, "1.3.6.1.5.5.7.3.8");
        TsaServer tsa = TsaServer.start(tsaKeys.getPrivate(), tsaCertificate);

        write(new File(dir, "ca.pem"), ca.getCertificate());
        write(new File(dir, "tsa.pem"), tsaCertificate);
        String addresses = "tsa=" + tsa.getUrl() + "\nocsp=" + ocsp.getUrl() + "\ncrl=" + crl.getUrl() + "\n";
        Files.write(new File(dir, "stand-ins.properties").toPath(), addresses.getBytes(StandardCharsets.UTF_8));
        System.out.print(addresses);
    }

    private static void write(File file, X509Certificate certificate) throws Exception {
        String pem = "-----BEGIN CERTIFICATE-----\n"
                + Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(
                        certificate.getEncoded())
                + "\n-----END CERTIFICATE-----\n";
        Files.write(file.toPath(), pem.getBytes(StandardCharsets.US_ASCII));
    }
}
