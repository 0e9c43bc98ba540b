/*
 * STAND-IN for the OCSP responder of a CA (outside host, RFC 6960): answers OCSP requests POSTed on 127.0.0.1 with
 * a basic OCSP response signed by the TestCa key. The status of each requested certificate is computed from the
 * request: unknown when the CertID names another issuer, revoked when the serial number is on the CA's list, good
 * otherwise; this update now, next update in an hour, the request nonce echoed. Test and try use only.
 */
package stubs;

import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Date;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.ocsp.BasicOCSPResponse;
import org.bouncycastle.asn1.ocsp.CertID;
import org.bouncycastle.asn1.ocsp.CertStatus;
import org.bouncycastle.asn1.ocsp.OCSPObjectIdentifiers;
import org.bouncycastle.asn1.ocsp.OCSPRequest;
import org.bouncycastle.asn1.ocsp.OCSPResponse;
import org.bouncycastle.asn1.ocsp.OCSPResponseStatus;
import org.bouncycastle.asn1.ocsp.Request;
import org.bouncycastle.asn1.ocsp.ResponderID;
import org.bouncycastle.asn1.ocsp.ResponseBytes;
import org.bouncycastle.asn1.ocsp.ResponseData;
import org.bouncycastle.asn1.ocsp.RevokedInfo;
import org.bouncycastle.asn1.ocsp.SingleResponse;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.Extensions;

import com.sun.net.httpserver.HttpServer;

public class OcspResponder implements AutoCloseable {

    private final HttpServer server;
    private final TestCa ca;

    private OcspResponder(TestCa ca) throws IOException {
        this.ca = ca;
        this.server = TestCa.serve("/ocsp", "application/ocsp-response", this::answer);
    }

    /** Starts the responder of the CA and sets its address on the CA. */
    public static OcspResponder start(TestCa ca) throws IOException {
        OcspResponder responder = new OcspResponder(ca);
        ca.setOcspUrl(responder.getUrl());
        return responder;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/ocsp";
    }

    /** The DER OCSP response to a DER OCSP request. */
    public byte[] answer(byte[] requestBytes) {
        OCSPRequest request;
        try {
            request = OCSPRequest.getInstance(requestBytes);
        } catch (RuntimeException e) {
            return TestCa.der(new OCSPResponse(new OCSPResponseStatus(OCSPResponseStatus.MALFORMED_REQUEST), null));
        }
        try {
            Date now = new Date();
            ASN1EncodableVector singles = new ASN1EncodableVector();
            ASN1Sequence requests = request.getTbsRequest().getRequestList();
            for (int i = 0; i < requests.size(); i++) {
                CertID certId = Request.getInstance(requests.getObjectAt(i)).getReqCert();
                singles.add(new SingleResponse(certId, status(certId), new ASN1GeneralizedTime(now),
                        new ASN1GeneralizedTime(new Date(now.getTime() + 3600L * 1000)), (Extensions) null));
            }
            Extensions extensions = null;
            Extensions requestExtensions = request.getTbsRequest().getRequestExtensions();
            if (requestExtensions != null && requestExtensions.getExtension(OCSPObjectIdentifiers.id_pkix_ocsp_nonce) != null) {
                extensions = new Extensions(requestExtensions.getExtension(OCSPObjectIdentifiers.id_pkix_ocsp_nonce));
            }
            ResponseData data = new ResponseData(new ResponderID(ca.issuerName()), new ASN1GeneralizedTime(now),
                    new DERSequence(singles), extensions);
            BasicOCSPResponse basic = new BasicOCSPResponse(data, TestCa.SHA256_WITH_RSA,
                    new DERBitString(ca.sign(TestCa.der(data))), null);
            return TestCa.der(new OCSPResponse(new OCSPResponseStatus(OCSPResponseStatus.SUCCESSFUL),
                    new ResponseBytes(OCSPObjectIdentifiers.id_pkix_ocsp_basic, new DEROctetString(TestCa.der(basic)))));
        } catch (GeneralSecurityException | RuntimeException e) {
            return TestCa.der(new OCSPResponse(new OCSPResponseStatus(OCSPResponseStatus.INTERNAL_ERROR), null));
        }
    }

    private CertStatus status(CertID certId) throws GeneralSecurityException {
        MessageDigest digest = MessageDigest.getInstance(certId.getHashAlgorithm().getAlgorithm().getId());
        boolean ourCertificate = Arrays.equals(certId.getIssuerNameHash().getOctets(),
                digest.digest(ca.getCertificate().getSubjectX500Principal().getEncoded()))
                && Arrays.equals(certId.getIssuerKeyHash().getOctets(),
                        digest.digest(TestCa.keyBits(ca.getCertificate().getPublicKey())));
        if (!ourCertificate) {
            return new CertStatus(2, org.bouncycastle.asn1.DERNull.INSTANCE);
        }
        BigInteger serial = certId.getSerialNumber().getValue();
        Date revocationTime = ca.getRevoked().get(serial);
        if (revocationTime != null) {
            // Every revoked certificate is reported with the reason keyCompromise, because the CA
            // keeps only a revocation time; a real responder reports the reason the CA recorded at
            // revocation, or none.
            return new CertStatus(new RevokedInfo(new ASN1GeneralizedTime(revocationTime),
                    CRLReason.lookup(CRLReason.keyCompromise)));
        }
        return new CertStatus();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
