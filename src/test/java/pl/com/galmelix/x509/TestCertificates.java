package pl.com.galmelix.x509;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.ExtensionsGenerator;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.pkix.cert.Certificate;

/**
 * Certificates made for the tests: RSA keys from the JDK, certificates signed with SHA256withRSA.
 */
public class TestCertificates {

    public static final long DAY = 24L * 3600 * 1000;

    private static final AtomicLong SERIALS = new AtomicLong(1000);
    private static final AlgorithmIdentifier SHA256_WITH_RSA = new AlgorithmIdentifier(
            new ASN1ObjectIdentifier("1.2.840.113549.1.1.11"), DERNull.INSTANCE);

    public static KeyPair keys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    /**
     * A certificate of CN=name valid from yesterday for the given days; self-signed when issuer is null.
     *
     * @param extendedKeyUsage key purposes (dotted OIDs), none for no extension
     */
    public static X509Certificate issue(String name, KeyPair keys, X509Certificate issuer, PrivateKey issuerKey,
            int days, boolean ca, String... extendedKeyUsage) throws Exception {
        V3TBSCertificateGenerator generator = new V3TBSCertificateGenerator();
        generator.setSerialNumber(new ASN1Integer(BigInteger.valueOf(SERIALS.incrementAndGet())));
        X500Name subject = new X500Name("CN=" + name);
        generator.setIssuer(issuer == null ? subject : X500Name.getInstance(issuer.getSubjectX500Principal().getEncoded()));
        generator.setSubject(subject);
        long now = System.currentTimeMillis();
        generator.setStartDate(new Time(new Date(now - DAY)));
        generator.setEndDate(new Time(new Date(now + days * DAY)));
        generator.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(keys.getPublic().getEncoded()));
        generator.setSignature(SHA256_WITH_RSA);
        ExtensionsGenerator extensions = new ExtensionsGenerator();
        extensions.addExtension(Extension.basicConstraints, true, new BasicConstraints(ca));
        if (extendedKeyUsage.length > 0) {
            KeyPurposeId[] purposes = new KeyPurposeId[extendedKeyUsage.length];
            for (int i = 0; i < purposes.length; i++) {
                purposes[i] = KeyPurposeId.getInstance(new ASN1ObjectIdentifier(extendedKeyUsage[i]));
            }
            extensions.addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(purposes));
        }
        generator.setExtensions(extensions.generate());
        TBSCertificate tbs = generator.generateTBSCertificate();
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(issuerKey == null ? keys.getPrivate() : issuerKey);
        signature.update(tbs.getEncoded(ASN1Encoding.DER));
        ASN1EncodableVector certificate = new ASN1EncodableVector();
        certificate.add(tbs);
        certificate.add(SHA256_WITH_RSA);
        certificate.add(new DERBitString(signature.sign()));
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
                new ByteArrayInputStream(new DERSequence(certificate).getEncoded(ASN1Encoding.DER)));
    }

    /** The certificate as a JSS certificate. */
    public static Certificate jss(X509Certificate certificate) throws Exception {
        return (Certificate) ASN1Util.decode(Certificate.getTemplate(), certificate.getEncoded());
    }
}
