/*
 * STAND-IN for a certification authority (outside host): issues the certificates of a test chain (root CA,
 * end-entity, time-stamping and OCSP-signing certificates) with a key made in memory, and keeps
 * the list of revoked serial numbers that CrlServer and OcspResponder answer from. Test and try use only.
 */
package stubs;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.ExtensionsGenerator;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;

public class TestCa {

    /** sha256WithRSAEncryption */
    static final AlgorithmIdentifier SHA256_WITH_RSA = new AlgorithmIdentifier(
            new ASN1ObjectIdentifier("1.2.840.113549.1.1.11"), DERNull.INSTANCE);

    /**
     * Serial numbers count up from the clock reading at class load and are shared by every CA in
     * the JVM, so they are predictable; publicly trusted CAs must put at least 64 random bits into
     * each serial number.
     */
    private static final AtomicLong SERIALS = new AtomicLong(System.currentTimeMillis());
    private static final long DAY = 24L * 3600 * 1000;

    private final KeyPair keys;
    private final X509Certificate certificate;
    /**
     * Only the revocation time is kept, with no reason code, unlike a real CA, which records the
     * reason given when a certificate is revoked.
     */
    private final Map<BigInteger, Date> revoked = new ConcurrentHashMap<BigInteger, Date>();
    private volatile String crlUrl;
    private volatile String ocspUrl;

    /** A self-signed root CA named CN=name, valid from a year ago for ten years. */
    public TestCa(String name) throws GeneralSecurityException {
        // The key lives only in memory and is made anew by each construction, so certificates
        // issued in an earlier run no longer chain to this CA, unlike a real CA, whose key
        // persists.
        this.keys = newKeys();
        this.certificate = build(new X500Name("CN=" + name), keys.getPublic(), new X500Name("CN=" + name), keys,
                new Date(System.currentTimeMillis() - 365 * DAY),
                new Date(System.currentTimeMillis() + 3650 * DAY), true, null, null, null);
    }

    /** A new 2048-bit RSA key pair. */
    public static KeyPair newKeys() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    /**
     * Issues a certificate for CN=name; it names the CRL and OCSP addresses set on this CA, if any.
     *
     * @param extendedKeyUsage key purposes (dotted OIDs) of an end-entity certificate, e.g. time-stamping
     */
    public X509Certificate issue(String name, PublicKey key, Date notBefore, Date notAfter, boolean ca,
            String... extendedKeyUsage) throws GeneralSecurityException {
        return build(new X500Name("CN=" + name), key, issuerName(), keys, notBefore, notAfter, ca,
                crlUrl, ocspUrl, extendedKeyUsage);
    }

    /** Revokes the certificate with the given serial number at the given time. */
    public void revoke(BigInteger serial, Date when) {
        revoked.put(serial, when);
    }

    public Map<BigInteger, Date> getRevoked() {
        return revoked;
    }

    public X509Certificate getCertificate() {
        return certificate;
    }

    public void setCrlUrl(String crlUrl) {
        this.crlUrl = crlUrl;
    }

    public void setOcspUrl(String ocspUrl) {
        this.ocspUrl = ocspUrl;
    }

    X500Name issuerName() {
        return X500Name.getInstance(certificate.getSubjectX500Principal().getEncoded());
    }

    /** Signs DER bytes with the CA key (SHA256withRSA). */
    byte[] sign(byte[] data) throws GeneralSecurityException {
        return sign(keys.getPrivate(), data);
    }

    /** The DER of a structure signed by the CA: the part to be signed, SHA256withRSA and the signature. */
    byte[] signedDer(ASN1Encodable tbs) throws GeneralSecurityException {
        return signedDer(tbs, keys.getPrivate());
    }

    private static byte[] signedDer(ASN1Encodable tbs, PrivateKey key) throws GeneralSecurityException {
        ASN1EncodableVector signed = new ASN1EncodableVector();
        signed.add(tbs);
        signed.add(SHA256_WITH_RSA);
        signed.add(new DERBitString(sign(key, der(tbs))));
        return der(new DERSequence(signed));
    }

    static byte[] sign(PrivateKey key, byte[] data) throws GeneralSecurityException {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(key);
        signature.update(data);
        return signature.sign();
    }

    static byte[] sha1(byte[] data) throws GeneralSecurityException {
        return MessageDigest.getInstance("SHA-1").digest(data);
    }

    /** The bits of the public key (the BIT STRING of SubjectPublicKeyInfo). */
    static byte[] keyBits(PublicKey key) {
        return SubjectPublicKeyInfo.getInstance(key.getEncoded()).getPublicKeyData().getBytes();
    }

    static byte[] der(ASN1Encodable value) {
        try {
            return value.toASN1Primitive().getEncoded(ASN1Encoding.DER);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static X509Certificate build(X500Name subject, PublicKey key, X500Name issuer, KeyPair issuerKeys,
            Date notBefore, Date notAfter, boolean ca, String crlUrl, String ocspUrl, String[] extendedKeyUsage) throws GeneralSecurityException {
        try {
            V3TBSCertificateGenerator generator = new V3TBSCertificateGenerator();
            generator.setSerialNumber(new ASN1Integer(SERIALS.incrementAndGet()));
            generator.setIssuer(issuer);
            generator.setSubject(subject);
            generator.setStartDate(new Time(notBefore));
            generator.setEndDate(new Time(notAfter));
            generator.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(key.getEncoded()));
            generator.setSignature(SHA256_WITH_RSA);

            ExtensionsGenerator extensions = new ExtensionsGenerator();
            extensions.addExtension(Extension.basicConstraints, true, new BasicConstraints(ca));
            // Key usage is fixed: an end-entity certificate always gets digitalSignature and
            // nonRepudiation whatever its extended key usage, where a real CA sets it from the
            // profile of each certificate.
            extensions.addExtension(Extension.keyUsage, true, new KeyUsage(ca
                    ? KeyUsage.keyCertSign | KeyUsage.cRLSign | KeyUsage.digitalSignature
                    : KeyUsage.digitalSignature | KeyUsage.nonRepudiation));
            extensions.addExtension(Extension.subjectKeyIdentifier, false,
                    new SubjectKeyIdentifier(sha1(keyBits(key))));
            extensions.addExtension(Extension.authorityKeyIdentifier, false, new AuthorityKeyIdentifier(
                    sha1(keyBits(issuerKeys.getPublic()))));
            if (extendedKeyUsage != null && extendedKeyUsage.length > 0) {
                KeyPurposeId[] purposes = new KeyPurposeId[extendedKeyUsage.length];
                for (int i = 0; i < purposes.length; i++) {
                    purposes[i] = KeyPurposeId.getInstance(new ASN1ObjectIdentifier(extendedKeyUsage[i]));
                }
                extensions.addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(purposes));
            }
            if (crlUrl != null) {
                GeneralNames names = new GeneralNames(new GeneralName(GeneralName.uniformResourceIdentifier,
                        new DERIA5String(crlUrl)));
                extensions.addExtension(Extension.cRLDistributionPoints, false, new CRLDistPoint(
                        new DistributionPoint[] {new DistributionPoint(new DistributionPointName(names), null, null)}));
            }
            if (ocspUrl != null) {
                extensions.addExtension(Extension.authorityInfoAccess, false, new AuthorityInformationAccess(
                        new AccessDescription(AccessDescription.id_ad_ocsp, new GeneralName(
                                GeneralName.uniformResourceIdentifier, new DERIA5String(ocspUrl)))));
            }
            generator.setExtensions(extensions.generate());

            TBSCertificate tbs = generator.generateTBSCertificate();
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
                    new ByteArrayInputStream(signedDer(tbs, issuerKeys.getPrivate())));
        } catch (java.io.IOException e) {
            throw new GeneralSecurityException(e);
        }
    }

    /** The answer of a stand-in server to the body of a request. */
    interface Answer {
        byte[] answer(byte[] request) throws GeneralSecurityException;
    }

    /**
     * Starts a server on a free port of 127.0.0.1 that answers each request to the path with the bytes of the
     * answer, of the given content type (500 when the answer can't be made).
     */
    static HttpServer serve(String path, String contentType, Answer answer) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                byte[] response = answer.answer(in.readAllBytes());
                exchange.getResponseHeaders().add("Content-Type", contentType);
                exchange.sendResponseHeaders(200, response.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(response);
                }
            } catch (GeneralSecurityException e) {
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }
}
