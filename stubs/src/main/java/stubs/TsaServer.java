/*
 * STAND-IN for a time-stamp authority (outside host, RFC 3161): answers TimeStampReq POSTed on 127.0.0.1 (bare, or
 * wrapped as the content of a CMS SignedData when the client sends an "authorisation" request; that signature is
 * not checked) with a TimeStampResp. The TSTInfo takes the message imprint and nonce of the request, the time of
 * the answer and a new serial number; the token is a CMS SignedData signed with the given test key
 * (signed attributes content-type, message-digest and ESS signing-certificate-v2; the certificate is included when
 * the request asks for it). Unknown hash algorithms, imprints of the wrong length, other policies and unreadable
 * requests are rejected with the matching failure bit. Test and try use only.
 */
package stubs;

import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

import com.sun.net.httpserver.HttpServer;

public class TsaServer implements AutoCloseable {

    /** The policy of this TSA. */
    public static final String POLICY = "1.2.3.4.1";

    private static final ASN1ObjectIdentifier SIGNED_DATA = new ASN1ObjectIdentifier("1.2.840.113549.1.7.2");
    private static final ASN1ObjectIdentifier TST_INFO = new ASN1ObjectIdentifier("1.2.840.113549.1.9.16.1.4");
    private static final ASN1ObjectIdentifier CONTENT_TYPE = new ASN1ObjectIdentifier("1.2.840.113549.1.9.3");
    private static final ASN1ObjectIdentifier MESSAGE_DIGEST = new ASN1ObjectIdentifier("1.2.840.113549.1.9.4");
    private static final ASN1ObjectIdentifier SIGNING_CERTIFICATE_V2 =
            new ASN1ObjectIdentifier("1.2.840.113549.1.9.16.2.47");
    private static final AlgorithmIdentifier SHA256 = new AlgorithmIdentifier(
            new ASN1ObjectIdentifier("2.16.840.1.101.3.4.2.1"), DERNull.INSTANCE);

    /** failInfo bits (RFC 3161) */
    private static final int BAD_ALG = 0, BAD_DATA_FORMAT = 5, UNACCEPTED_POLICY = 15;

    private final HttpServer server;
    private final PrivateKey key;
    private final X509Certificate certificate;
    private final AtomicLong serials = new AtomicLong(System.currentTimeMillis());

    private TsaServer(PrivateKey key, X509Certificate certificate) throws IOException {
        this.key = key;
        this.certificate = certificate;
        this.server = TestCa.serve("/tsa", "application/timestamp-reply", this::answer);
    }

    /** Starts a TSA that signs with the key of the given (time-stamping) certificate. */
    public static TsaServer start(PrivateKey key, X509Certificate certificate) throws IOException {
        return new TsaServer(key, certificate);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/tsa";
    }

    /** The DER TimeStampResp to a DER request. */
    public byte[] answer(byte[] requestBytes) {
        ASN1Sequence request;
        try {
            request = ASN1Sequence.getInstance(requestBytes);
            if (request.getObjectAt(0) instanceof ASN1ObjectIdentifier) {
                request = ASN1Sequence.getInstance(unwrap(request));
            }
        } catch (RuntimeException e) {
            return rejection(BAD_DATA_FORMAT);
        }
        try {
            ASN1Sequence imprint = ASN1Sequence.getInstance(request.getObjectAt(1));
            AlgorithmIdentifier hashAlgorithm = AlgorithmIdentifier.getInstance(imprint.getObjectAt(0));
            byte[] hash = ASN1OctetString.getInstance(imprint.getObjectAt(1)).getOctets();
            MessageDigest digest;
            try {
                // Any digest the JVM knows by this OID is accepted, where RFC 3161 asks a TSA to
                // check that the hash algorithm is one it considers sufficient.
                digest = MessageDigest.getInstance(hashAlgorithm.getAlgorithm().getId());
            } catch (GeneralSecurityException e) {
                return rejection(BAD_ALG);
            }
            if (hash.length != digest.getDigestLength()) {
                return rejection(BAD_DATA_FORMAT);
            }
            ASN1Integer nonce = null;
            boolean certReq = false;
            // Only the policy, nonce and certReq elements are read, by their type; a requested
            // extensions field is skipped, whereas RFC 3161 requires a TSA to refuse an extension
            // it does not recognize with the unacceptedExtension failure.
            for (int i = 2; i < request.size(); i++) {
                ASN1Encodable element = request.getObjectAt(i);
                if (element instanceof ASN1ObjectIdentifier && !POLICY.equals(((ASN1ObjectIdentifier) element).getId())) {
                    return rejection(UNACCEPTED_POLICY);
                } else if (element instanceof ASN1Integer) {
                    nonce = (ASN1Integer) element;
                } else if (element instanceof ASN1Boolean) {
                    certReq = ((ASN1Boolean) element).isTrue();
                }
            }
            ASN1EncodableVector status = new ASN1EncodableVector();
            status.add(new ASN1Integer(0));
            ASN1EncodableVector response = new ASN1EncodableVector();
            response.add(new DERSequence(status));
            response.add(token(tstInfo(imprint, nonce), certReq));
            return TestCa.der(new DERSequence(response));
        } catch (GeneralSecurityException | RuntimeException e) {
            // Failures after parsing, a signing error included, are also reported as
            // badDataFormat; RFC 3161 has the systemFailure bit for errors on the side of the TSA.
            return rejection(BAD_DATA_FORMAT);
        }
    }

    /** The TimeStampReq carried as the content of a ContentInfo of SignedData. */
    private static byte[] unwrap(ASN1Sequence contentInfo) {
        ASN1Sequence signedData = ASN1Sequence.getInstance(
                ASN1TaggedObject.getInstance(contentInfo.getObjectAt(1)).getExplicitBaseObject());
        ASN1Sequence encapsulated = ASN1Sequence.getInstance(signedData.getObjectAt(2));
        return ASN1OctetString.getInstance(
                ASN1TaggedObject.getInstance(encapsulated.getObjectAt(1)).getExplicitBaseObject()).getOctets();
    }

    private ASN1Sequence tstInfo(ASN1Sequence imprint, ASN1Integer nonce) {
        ASN1EncodableVector info = new ASN1EncodableVector();
        info.add(new ASN1Integer(1));
        info.add(new ASN1ObjectIdentifier(POLICY));
        info.add(imprint);
        info.add(new ASN1Integer(BigInteger.valueOf(serials.incrementAndGet())));
        info.add(new ASN1GeneralizedTime(new Date()));
        if (nonce != null) {
            info.add(nonce);
        }
        return new DERSequence(info);
    }

    /** ContentInfo of SignedData holding the TSTInfo. */
    private ASN1Primitive token(ASN1Sequence tstInfo, boolean certReq) throws GeneralSecurityException {
        byte[] content = TestCa.der(tstInfo);
        byte[] certificateBytes = certificate.getEncoded();

        ASN1EncodableVector certId = new ASN1EncodableVector();
        certId.add(new DEROctetString(MessageDigest.getInstance("SHA-256").digest(certificateBytes)));
        ASN1EncodableVector attributes = new ASN1EncodableVector();
        attributes.add(attribute(CONTENT_TYPE, TST_INFO));
        attributes.add(attribute(MESSAGE_DIGEST,
                new DEROctetString(MessageDigest.getInstance("SHA-256").digest(content))));
        attributes.add(attribute(SIGNING_CERTIFICATE_V2,
                new DERSequence(new DERSequence(new DERSequence(certId)))));
        DERSet signedAttributes = new DERSet(attributes);

        ASN1EncodableVector issuerAndSerial = new ASN1EncodableVector();
        issuerAndSerial.add(X500Name.getInstance(certificate.getIssuerX500Principal().getEncoded()));
        issuerAndSerial.add(new ASN1Integer(certificate.getSerialNumber()));
        ASN1EncodableVector signerInfo = new ASN1EncodableVector();
        signerInfo.add(new ASN1Integer(1));
        signerInfo.add(new DERSequence(issuerAndSerial));
        signerInfo.add(SHA256);
        signerInfo.add(new DERTaggedObject(false, 0, signedAttributes));
        signerInfo.add(TestCa.SHA256_WITH_RSA);
        signerInfo.add(new DEROctetString(TestCa.sign(key, TestCa.der(signedAttributes))));

        ASN1EncodableVector encapsulated = new ASN1EncodableVector();
        encapsulated.add(TST_INFO);
        encapsulated.add(new DERTaggedObject(true, 0, new DEROctetString(content)));
        ASN1EncodableVector signedData = new ASN1EncodableVector();
        signedData.add(new ASN1Integer(3));
        signedData.add(new DERSet(SHA256));
        signedData.add(new DERSequence(encapsulated));
        if (certReq) {
            signedData.add(new DERTaggedObject(false, 0,
                    new DERSet(org.bouncycastle.asn1.x509.Certificate.getInstance(certificateBytes))));
        }
        signedData.add(new DERSet(new DERSequence(signerInfo)));

        ASN1EncodableVector contentInfo = new ASN1EncodableVector();
        contentInfo.add(SIGNED_DATA);
        contentInfo.add(new DERTaggedObject(true, 0, new DERSequence(signedData)));
        return new DERSequence(contentInfo);
    }

    private static ASN1Sequence attribute(ASN1ObjectIdentifier type, ASN1Encodable value) {
        return new DERSequence(new ASN1Encodable[] {type, new DERSet(value)});
    }

    private static byte[] rejection(int failBit) {
        byte[] bits = new byte[failBit / 8 + 1];
        bits[failBit / 8] = (byte) (0x80 >> (failBit % 8));
        ASN1EncodableVector status = new ASN1EncodableVector();
        status.add(new ASN1Integer(2));
        status.add(new DERBitString(bits, 7 - failBit % 8));
        return TestCa.der(new DERSequence(new DERSequence(status)));
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
