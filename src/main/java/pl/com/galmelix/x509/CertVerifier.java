/*
 * Verifies a certificate at one date. It walks up the trusted store from the certificate to its
 * CA, or to a self-signed root, then validates that path with the PKIX validator. It then checks
 * each path element against its issuer for revocation. Revocation data comes first from the
 * document's own CRL or OCSP values, then online from the OCSP responder or the CRL address, in a
 * configurable order. Online OCSP answers are cached in a static cache shared by all instances.
 * The certificates and revocation data used accumulate, without duplicates, in per-instance lists
 * across calls.
 */
package pl.com.galmelix.x509;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.net.URI;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.CertPathValidator;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.mozilla.jss.asn1.ANY;
import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.asn1.BIT_STRING;
import org.mozilla.jss.asn1.ENUMERATED;
import org.mozilla.jss.asn1.EXPLICIT;
import org.mozilla.jss.asn1.GeneralizedTime;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.NULL;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.pkix.cert.Certificate;
import org.mozilla.jss.pkix.cert.Extension;
import org.mozilla.jss.pkix.primitive.AlgorithmIdentifier;

import pl.com.galmelix.asn1.CertificateRevocationList;
import pl.com.galmelix.asn1.JssExtras;
import pl.com.galmelix.asn1.cert.Record;
import pl.com.galmelix.crypto.common.utils.CodedException;
import pl.com.galmelix.crypto.library.properties.VerifyingProperties;
import pl.com.galmelix.crypto.library.wrappers.VerifyingResultWrapper;
import pl.com.galmelix.crypto.provider.interfaces.IPublicProvider;
import pl.com.galmelix.localstore.CACert;
import pl.com.galmelix.localstore.CRLRevocationInfo;
import pl.com.galmelix.localstore.LocalStore;
import pl.com.galmelix.localstore.OCSPRevocationInfo;
import pl.com.galmelix.localstore.RevocationInformation;
import pl.com.galmelix.properties.internal.SdkSettings;
import pl.com.galmelix.transport.DataReader;
import pl.com.galmelix.util.ByteArrayUtil;

/**
 * Verifies certificates at a verifying date: the validity, the key usage for the purpose, the path to a trusted
 * CA of the local store and the revocation status of each certificate of the path, from a CRL or an OCSP response
 * (the revocation values of the document or, online, the CRL distribution point and the OCSP responder).
 * <p>The certificates and the revocation data used are collected for the validation data of a signature.</p>
 */
public class CertVerifier {

    /** Purpose of a signing certificate. */
    private static final int PURPOSE_SIGNING = 1;

    /** Purpose of a time-stamping certificate. */
    private static final int PURPOSE_TIMESTAMPING = 4;

    /**
     * The path loop throws once the path holds this many certificates and the last looked-up CA is
     * still not self-signed.
     */
    private static final int MAX_PATH_LENGTH = 16;

    /**
     * Well-known identifiers: SHA-1 for OCSP CertIDs, the CRL distribution points extension, the
     * time-stamping and OCSP-signing extended key usages, and the basic OCSP response type.
     */
    private static final String OID_SHA1 = "1.3.14.3.2.26";
    private static final String OID_CRL_DISTRIBUTION_POINTS = "2.5.29.31";
    private static final String OID_KP_TIMESTAMPING = "1.3.6.1.5.5.7.3.8";
    private static final String OID_KP_OCSP_SIGNING = "1.3.6.1.5.5.7.3.9";
    private static final OBJECT_IDENTIFIER OID_OCSP_BASIC = new OBJECT_IDENTIFIER("1.3.6.1.5.5.7.48.1.1");

    /** Fresh OCSP responses got online, shared by all verifiers. */
    private static final OcspResponseCache OCSP_CACHE = new OcspResponseCache();

    private final VerifyingProperties properties;
    private final IPublicProvider publicProvider;
    private final VerifyingResultWrapper result;
    /**
     * May change between calls through the setter. Null is resolved to the current time each time
     * getDate is called.
     */
    private Date verifyingDate;

    /**
     * Grows across calls on the same instance. Entries are compared by their DER encoding, so each
     * certificate appears once.
     */
    private final ArrayList<Certificate> certificateValues = new ArrayList<Certificate>();
    /**
     * Grows across calls. Duplicates are detected through RevocationInformation.equals.
     */
    private final ArrayList<RevocationInformation> revocationInfos = new ArrayList<RevocationInformation>();

    /**
     * @param properties verifying settings: local store, revocation values, CRL check, crypto-only verification
     * @param publicProvider provider used for hashing and signature checks by the callers
     * @param verifyingDate date the certificates are verified at; null means now
     * @param result result of the verification, receives warnings; may be null
     */
    public CertVerifier(VerifyingProperties properties, IPublicProvider publicProvider, Date verifyingDate,
            VerifyingResultWrapper result) {
        this.properties = properties;
        this.publicProvider = publicProvider;
        this.verifyingDate = verifyingDate;
        this.result = result;
    }

    public IPublicProvider getPublicProvider() {
        return publicProvider;
    }

    public void setVerifyingDate(Date verifyingDate) {
        this.verifyingDate = verifyingDate;
    }

    /**
     * @return the certificates of the verified paths, each once
     */
    public ArrayList<Certificate> getCertificateValues() {
        // Returns the live list itself, so later verifications on this instance keep adding to
        // what the caller holds.
        return certificateValues;
    }

    /**
     * @return the CRLs and OCSP responses the certificates were checked against
     */
    public ArrayList<RevocationInformation> getRevocationInfos() {
        return revocationInfos;
    }

    /**
     * Checks whether the certificate is valid at the verifying date.
     *
     * @param certificate checked certificate
     * @return true if the verifying date is within the validity of the certificate
     */
    public boolean validateSigningCertificate(Certificate certificate) {
        // Both bounds are inclusive. A date exactly equal to notBefore or notAfter passes.
        Date date = getDate();
        return !date.before(certificate.getInfo().getNotBefore()) && !date.after(certificate.getInfo().getNotAfter());
    }

    /**
     * Verifies a certificate at the verifying date.
     *
     * @param certificate verified certificate
     * @param chain true to verify the whole path up to a self-signed CA of the store; false to verify the
     *            certificate against its CA of the store only
     * @param purpose 1 for signing, 4 for time-stamping (checked when key usage checks are on)
     * @param localStore store of trusted CA certificates; null for the store of the verifying settings
     * @throws X509CodedException if the certificate is not valid, not trusted or revoked, or its revocation
     *             status cannot be found
     * @throws InvalidBERException if a certificate of the store cannot be read
     */
    public void verifyCertificate(Certificate certificate, boolean chain, int purpose, LocalStore localStore)
            throws X509CodedException, InvalidBERException {
        // Crypto-only mode skips every check and records no certificates or revocation data.
        if (properties.isPerformOnlyCryptoVerification()) {
            return;
        }
        // Fixed once, so validity, path validation and revocation all use the same instant even
        // when no verifying date is set.
        Date date = getDate();
        // Fails with code 1003 if the certificate cannot be re-read as an X.509 certificate.
        X509Certificate x509 = toX509(certificate);
        if (!validateSigningCertificate(certificate)) {
            throw new X509CodedException(MessageFormat.format("Certificate {0} is not valid at {1}",
                    x509.getSubjectX500Principal().getName(), date), 1002);
        }
        // Key usage is checked only when the global setting enables it.
        if (SdkSettings.isCheckKeyUsage()) {
            checkPurpose(x509, purpose);
        }

        // An explicit store overrides the store of the verifying settings. With neither,
        // verification fails with code 1036.
        LocalStore store = localStore != null ? localStore : properties.getLocalStore();
        if (store == null) {
            throw new X509CodedException(MessageFormat.format("No store of trusted certificates to verify {0}",
                    x509.getSubjectX500Principal().getName()), 1036);
        }

        // the path: path[i] is issued by issuers[i]; the issuer of the last certificate is the trust anchor
        List<Certificate> path = new ArrayList<Certificate>();
        // Runs in parallel with path: issuers.get(i) is the store entry that issued path.get(i),
        // so both lists always have the same size.
        List<CACert> issuers = new ArrayList<CACert>();
        path.add(certificate);
        Certificate anchor;
        while (true) {
            CACert caCert;
            try {
                // An X509CodedException passes through unchanged. Any other CodedException is
                // rewrapped with its message and code kept.
                caCert = store.getCACert(path.get(path.size() - 1));
            } catch (X509CodedException e) {
                throw e;
            } catch (CodedException e) {
                throw new X509CodedException(e.getMessage(), e.getCode());
            }
            issuers.add(caCert);
            // After each lookup the anchor is the issuer of the last path element.
            anchor = caCert.getX509Certificate();
            // With chain false the loop ends after one lookup: path is [certificate] and the
            // anchor is its CA. With chain true it ends at the first self-signed CA, which stays
            // outside the path as the trust anchor.
            if (!chain || isSelfSigned(anchor)) {
                break;
            }
            // The size is checked before adding, so the path never grows past MAX_PATH_LENGTH
            // entries.
            if (path.size() >= MAX_PATH_LENGTH) {
                throw new X509CodedException(MessageFormat.format("No path from {0} to a trusted root certificate",
                        x509.getSubjectX500Principal().getName()), 1003);
            }
            // A CA that is not self-signed joins the path, and its own issuer is looked up in the
            // next round.
            path.add(anchor);
        }

        // Throws with code 1003 if PKIX rejects the path. Revocation is not part of this step.
        validatePath(path, anchor, date);

        // The anchor itself is never checked for revocation. Only path elements are checked, each
        // against its own issuer entry.
        if (properties.isVerifyOnCRL()) {
            for (int i = 0; i < path.size(); i++) {
                checkRevocation(path.get(i), issuers.get(i), date);
            }
        }

        // Recorded only after every check has passed, so a failed verification adds nothing to
        // certificateValues.
        for (Certificate cert : path) {
            addCertificateValue(cert);
        }
        addCertificateValue(anchor);
    }

    /**
     * Checks whether a certificate is signed with the key of another certificate.
     *
     * @param child checked certificate
     * @param issuer certificate of the issuer
     * @return true if the signature of the child verifies with the public key of the issuer
     */
    public static boolean simpleVerifyCertificate(Certificate child, Certificate issuer) {
        // Any failure counts as "not signed by the issuer", including an unreadable certificate, a
        // wrong key or an unsupported algorithm.
        try {
            toX509(child).verify(toX509(issuer).getPublicKey());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Describes an OCSP response for the log: status, production time and the status of each certificate.
     *
     * @param response OCSP response
     * @return description
     */
    public static String ocspResponseToString(Record response) {
        // Never throws. A decoding error is appended to the text instead.
        StringBuilder text = new StringBuilder();
        try {
            OcspResponse decoded = OcspResponse.decode(response.toBytes());
            text.append("OCSP response status ").append(decoded.status);
            // Only a successful response (status 0) has a production time and per-certificate
            // entries to describe.
            if (decoded.status == 0) {
                text.append(", produced at ").append(decoded.producedAt);
                for (SingleResponse single : decoded.singles) {
                    // The serial is printed in hexadecimal.
                    text.append("; serial ").append(single.serial.toString(16)).append(' ')
                            .append(single.describeStatus()).append(", this update ").append(single.thisUpdate);
                    if (single.nextUpdate != null) {
                        text.append(", next update ").append(single.nextUpdate);
                    }
                }
            }
        } catch (Exception e) {
            text.append("unreadable OCSP response: ").append(e.getMessage());
        }
        return text.toString();
    }

    // - - - - - - - - - - - - - - - - - - - - P R I V A T E - - - - - - - - - - - - - - - - - - - - - - - -

    private Date getDate() {
        return verifyingDate != null ? verifyingDate : new Date();
    }

    private static X509Certificate toX509(Certificate certificate) throws X509CodedException {
        try {
            // Converts the JSS certificate to a JCA certificate through its DER encoding, so the
            // standard X.509 checks can be applied.
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
                    new ByteArrayInputStream(JssExtras.getEncoded(certificate)));
        } catch (CertificateException e) {
            throw new X509CodedException("Certificate cannot be read: " + e.getMessage(), 1003);
        }
    }

    private static boolean isSelfSigned(Certificate certificate) throws X509CodedException {
        X509Certificate x509 = toX509(certificate);
        // Needs both a matching subject and issuer name and a signature that verifies with the
        // certificate's own key. A certificate with equal names signed by another key is not
        // treated as a root.
        return x509.getSubjectX500Principal().equals(x509.getIssuerX500Principal())
                && simpleVerifyCertificate(certificate, certificate);
    }

    /**
     * Linear scan over the recorded certificates, comparing full DER encodings.
     */
    private void addCertificateValue(Certificate certificate) {
        byte[] encoded = JssExtras.getEncoded(certificate);
        for (Certificate known : certificateValues) {
            if (Arrays.equals(encoded, JssExtras.getEncoded(known))) {
                return;
            }
        }
        certificateValues.add(certificate);
    }

    private static void checkPurpose(X509Certificate x509, int purpose) throws X509CodedException {
        boolean allowed = true;
        try {
            if (purpose == PURPOSE_SIGNING) {
                boolean[] keyUsage = x509.getKeyUsage();
                // Bits 0 and 1 are digitalSignature and nonRepudiation. A certificate without a
                // key usage extension is allowed to sign.
                allowed = keyUsage == null || keyUsage[0] || keyUsage[1];
            } else if (purpose == PURPOSE_TIMESTAMPING) {
                List<String> extendedKeyUsage = x509.getExtendedKeyUsage();
                // Time-stamping requires an extended key usage extension that lists the
                // time-stamping purpose. A missing extension refuses the certificate. Purposes
                // other than 1 and 4 are not checked at all.
                allowed = extendedKeyUsage != null && extendedKeyUsage.contains(OID_KP_TIMESTAMPING);
            }
        } catch (CertificateException e) {
            // An extended key usage extension that cannot be parsed refuses the certificate.
            allowed = false;
        }
        if (!allowed) {
            throw new X509CodedException(MessageFormat.format("Certificate {0} may not be used for this purpose",
                    x509.getSubjectX500Principal().getName()), 1006);
        }
    }

    /**
     * Validates the path with the PKIX rules (signatures, names, validity at the date, CA constraints, key usage of
     * the CAs); revocation is checked separately.
     */
    private static void validatePath(List<Certificate> path, Certificate anchor, Date date) throws X509CodedException {
        List<X509Certificate> certificates = new ArrayList<X509Certificate>();
        for (Certificate certificate : path) {
            certificates.add(toX509(certificate));
        }
        try {
            // The anchor is trusted with no name constraints.
            PKIXParameters parameters = new PKIXParameters(Collections.singleton(new TrustAnchor(toX509(anchor), null)));
            // Revocation is switched off here because checkRevocation does it separately, with its
            // own data sources and error codes.
            parameters.setRevocationEnabled(false);
            // Validity of every path certificate is judged at the verifying date, not at the
            // current time.
            parameters.setDate(date);
            CertPathValidator.getInstance("PKIX").validate(
                    CertificateFactory.getInstance("X.509").generateCertPath(certificates), parameters);
        } catch (GeneralSecurityException e) {
            throw new X509CodedException(MessageFormat.format("Certificate path of {0} is not valid: {1}",
                    certificates.get(0).getSubjectX500Principal().getName(), e.getMessage()), 1003);
        }
    }

    /**
     * Checks the revocation status of a certificate: first with the revocation values of the document when they are
     * to be used, then online (OCSP or CRL first, as set), unless only local verification is allowed.
     */
    private void checkRevocation(Certificate certificate, CACert caCert, Date date) throws X509CodedException {
        X509Certificate x509 = toX509(certificate);
        Certificate issuerCertificate = caCert.getX509Certificate();
        X509Certificate issuer = toX509(issuerCertificate);
        CRLRevocationInfo crlInfo = caCert.getCrlRevocationInfo();

        // The CRL stored with the CA entry has priority over an OCSP response. Either one, once
        // checked, is recorded and ends the check without any online access.
        if (properties.isVerifyWithRevocationValues()) {
            if (crlInfo != null && crlInfo.getCrlUsedToVerify() != null) {
                checkCrl(crlInfo.getCrlUsedToVerify().getX509Crl(), x509, issuer, date);
                addRevocationInfo(crlInfo);
                return;
            }
            OCSPRevocationInfo ocspInfo = caCert.getOcspRevocationInfo(certificate, null);
            if (ocspInfo != null) {
                checkOcsp(ocspInfo.getOcspResponse().toBytes(), x509, issuerCertificate, issuer, date);
                addRevocationInfo(ocspInfo);
                return;
            }
        }
        // When no document data was usable, local-only mode fails with code 1005 instead of going
        // online.
        if (SdkSettings.isLocalVerificationOnly()) {
            throw new X509CodedException(MessageFormat.format("No revocation data for {0}",
                    x509.getSubjectX500Principal().getName()), 1005);
        }

        // The CRL address comes from the CA entry. Otherwise it is the first URI of the
        // certificate's CRL distribution points extension.
        String ocspAddress = caCert.getOcspResponderAddress(certificate);
        String crlAddress = crlInfo != null ? crlInfo.getCRLAddress() : null;
        if (crlAddress == null || crlAddress.length() == 0) {
            Extension distributionPoints = certificate.getInfo().getExtension(
                    new OBJECT_IDENTIFIER(OID_CRL_DISTRIBUTION_POINTS));
            List<String> uris = distributionPoints == null ? null : X509Helper.extractSubjectUris(distributionPoints);
            crlAddress = uris == null || uris.isEmpty() ? null : uris.get(0);
        }
        // OCSP goes first when it has an address and there is no CRL address, or when both exist
        // and the setting prefers OCSP. Without an OCSP address the CRL goes first.
        boolean ocspFirst = ocspAddress != null && (crlAddress == null || SdkSettings.isUseOCSPoverCRL());

        X509CodedException failure = null;
        for (int attempt = 0; attempt < 2; attempt++) {
            // Attempt 0 uses OCSP exactly when ocspFirst is true, and attempt 1 uses the other
            // source. For example, with ocspFirst false, attempt 0 gives (true == false) = false,
            // the CRL, and attempt 1 gives (false == false) = true, OCSP.
            boolean ocsp = (attempt == 0) == ocspFirst;
            String address = ocsp ? ocspAddress : crlAddress;
            // A source without an address is skipped, so with a single address only one attempt
            // runs.
            if (address == null) {
                continue;
            }
            try {
                if (ocsp) {
                    checkOnlineOcsp(address, certificate, x509, issuerCertificate, issuer, date);
                } else {
                    checkOnlineCrl(address, x509, issuer, date);
                }
                return;
            } catch (X509CodedException e) {
                // Code 1004 means revoked, and it ends the check at once with no fallback. Any
                // other failure is kept and the other source is tried. If both fail, the last
                // failure is thrown.
                if (e.getCode() == 1004) {
                    throw e;
                }
                failure = e;
            }
        }
        if (failure != null) {
            throw failure;
        }
        // Reached only when neither an OCSP nor a CRL address is known.
        throw new X509CodedException(MessageFormat.format("No CRL or OCSP responder for {0}",
                x509.getSubjectX500Principal().getName()), 1005);
    }

    private void addRevocationInfo(RevocationInformation info) {
        if (!revocationInfos.contains(info)) {
            revocationInfos.add(info);
        }
    }

    private void checkOnlineCrl(String address, X509Certificate x509, X509Certificate issuer, Date date)
            throws X509CodedException {
        byte[] crlBytes;
        try {
            // Any error reading the address, including an invalid URI, becomes code 1005.
            crlBytes = DataReader.readData(new URI(address));
        } catch (Exception e) {
            throw new X509CodedException(MessageFormat.format("CRL {0} cannot be read: {1}", address, e.getMessage()),
                    1005);
        }
        if (crlBytes == null) {
            throw new X509CodedException(MessageFormat.format("CRL {0} cannot be read", address), 1005);
        }
        CertificateRevocationList list;
        try {
            list = CertificateRevocationList.fromBytes(crlBytes);
        } catch (GeneralSecurityException e) {
            throw new X509CodedException(MessageFormat.format("CRL of {0} cannot be verified: {1}",
                    issuer.getSubjectX500Principal().getName(), e.getMessage()), 1005);
        }
        // The CRL is checked before it is recorded. It is recorded with its download address only
        // when the certificate is not revoked at the date.
        checkCrl(list.getX509Crl(), x509, issuer, date);
        CRLRevocationInfo info = new CRLRevocationInfo(list);
        info.setCRLAddress(address);
        addRevocationInfo(info);
    }

    private void checkCrl(X509CRL crl, X509Certificate x509, X509Certificate issuer, Date date)
            throws X509CodedException {
        String issuerName = issuer.getSubjectX500Principal().getName();
        try {
            // The CRL must name the CA as its issuer and carry a signature made with the CA's
            // public key. Otherwise the check fails with code 1005.
            if (!crl.getIssuerX500Principal().equals(issuer.getSubjectX500Principal())) {
                throw new X509CodedException(MessageFormat.format("CRL of {0} is issued by {1}", issuerName,
                        crl.getIssuerX500Principal().getName()), 1005);
            }
            crl.verify(issuer.getPublicKey());
        } catch (GeneralSecurityException e) {
            throw new X509CodedException(MessageFormat.format("CRL of {0} cannot be verified: {1}", issuerName,
                    e.getMessage()), 1005);
        }
        // A certificate with no entry in the CRL counts as not revoked.
        X509CRLEntry entry = crl.getRevokedCertificate(x509);
        if (entry != null) {
            revoked(x509, entry.getRevocationDate(), date);
        }
    }

    private void checkOnlineOcsp(String address, Certificate certificate, X509Certificate x509,
            Certificate issuerCertificate, X509Certificate issuer, Date date) throws X509CodedException {
        String key;
        try {
            // The cache key combines the SHA-1 of the issuer's DER encoding with the certificate,
            // so the same serial from another CA gets a different key.
            key = OCSP_CACHE.makeKey(ByteArrayUtil.toHexString(
                    MessageDigest.getInstance("SHA-1").digest(issuer.getEncoded())), certificate);
        } catch (GeneralSecurityException e) {
            throw new X509CodedException(e.getMessage(), 1005);
        }
        OCSPRevocationInfo info = OCSP_CACHE.get(key);
        if (info != null) {
            // A cached response is still checked again at the current verifying date, including
            // its next update time.
            checkOcsp(info.getOcspResponse().toBytes(), x509, issuerCertificate, issuer, date);
        } else {
            byte[] response;
            try {
                // Any error building the request, connecting or reading the answer becomes code
                // 1005.
                response = DataReader.postAndLog(new URL(address), buildOcspRequest(x509, issuerCertificate));
            } catch (Exception e) {
                throw new X509CodedException(MessageFormat.format("OCSP responder {0} cannot be asked: {1}", address,
                        e.getMessage()), 1005);
            }
            // Only responses that pass checkOcsp reach the cache. A revoked or stale answer throws
            // before it is stored.
            checkOcsp(response, x509, issuerCertificate, issuer, date);
            try {
                info = new OCSPRevocationInfo(response);
            } catch (InvalidBERException e) {
                throw new X509CodedException(e.getMessage(), 1005);
            }
            OCSP_CACHE.put(key, info);
        }
        // The response is recorded for the validation data whether it came from the cache or from
        // the responder.
        addRevocationInfo(info);
    }

    /**
     * Builds an OCSP request for one certificate (CertID with SHA-1, no extensions, unsigned).
     */
    private static byte[] buildOcspRequest(X509Certificate x509, Certificate issuerCertificate)
            throws GeneralSecurityException {
        // The CertID holds the hash algorithm, the hash of the issuer name as encoded in the
        // checked certificate, the hash of the issuer's public key bits, and the serial number.
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        SEQUENCE certId = new SEQUENCE();
        certId.addElement(new AlgorithmIdentifier(new OBJECT_IDENTIFIER(OID_SHA1), new NULL()));
        certId.addElement(new OCTET_STRING(sha1.digest(x509.getIssuerX500Principal().getEncoded())));
        certId.addElement(new OCTET_STRING(sha1.digest(
                issuerCertificate.getInfo().getSubjectPublicKeyInfo().getSubjectPublicKey().getBits())));
        certId.addElement(new INTEGER(x509.getSerialNumber()));
        // The nesting is Request, then requestList, then TBSRequest, then OCSPRequest. The
        // version, nonce and signature are left out.
        SEQUENCE request = new SEQUENCE();
        request.addElement(certId);
        SEQUENCE requestList = new SEQUENCE();
        requestList.addElement(request);
        SEQUENCE tbsRequest = new SEQUENCE();
        tbsRequest.addElement(requestList);
        SEQUENCE ocspRequest = new SEQUENCE();
        ocspRequest.addElement(tbsRequest);
        return ASN1Util.encode(ocspRequest);
    }

    /**
     * Checks the OCSP response for the certificate: status, signature of the CA or of a responder certified by the
     * CA for OCSP signing, and the status of the certificate.
     */
    private void checkOcsp(byte[] responseBytes, X509Certificate x509, Certificate issuerCertificate,
            X509Certificate issuer, Date date) throws X509CodedException {
        String subject = x509.getSubjectX500Principal().getName();
        OcspResponse response;
        try {
            // Any decoding error becomes code 1005.
            response = OcspResponse.decode(responseBytes);
        } catch (Exception e) {
            throw new X509CodedException(MessageFormat.format("OCSP response for {0} cannot be read: {1}", subject,
                    e.getMessage()), 1005);
        }
        // Any status other than 0 (successful), for example a responder error, fails with code
        // 1005.
        if (response.status != 0) {
            throw new X509CodedException(MessageFormat.format("OCSP responder answered for {0} with status {1}",
                    subject, response.status), 1005);
        }
        if (!verifyOcspSignature(response, issuerCertificate, issuer)) {
            throw new X509CodedException(MessageFormat.format("OCSP response for {0} is not signed by its CA",
                    subject), 1005);
        }
        // Entries for other certificates or issuers are skipped. The first matching entry decides
        // the outcome.
        for (SingleResponse single : response.singles) {
            if (!single.matches(x509, issuer, issuerCertificate)) {
                continue;
            }
            if (single.status == 1) {
                revoked(x509, single.revocationTime, date);
                return;
            }
            if (single.status == 0) {
                // A response whose next update is earlier than the verifying date is stale. A
                // response without a next update is accepted.
                if (single.nextUpdate != null && single.nextUpdate.before(date)) {
                    throw new X509CodedException(MessageFormat.format(
                            "OCSP response for {0} is out of date at {1}", subject, date), 1005);
                }
                return;
            }
            // Status 2 (unknown) leaves the loop and ends in the same "does not know" error as a
            // response with no matching entry.
            break;
        }
        throw new X509CodedException(MessageFormat.format("OCSP responder does not know {0}", subject), 1005);
    }

    private static boolean verifyOcspSignature(OcspResponse response, Certificate issuerCertificate,
            X509Certificate issuer) {
        List<X509Certificate> signers = new ArrayList<X509Certificate>();
        // The CA's own key is always tried first.
        signers.add(issuer);
        for (Certificate certificate : response.certificates) {
            try {
                X509Certificate responder = toX509(certificate);
                List<String> extendedKeyUsage = responder.getExtendedKeyUsage();
                // A certificate embedded in the response can sign it only if the CA signed that
                // certificate and it carries the OCSP-signing purpose. Embedded certificates that
                // cannot be parsed are skipped.
                if (simpleVerifyCertificate(certificate, issuerCertificate) && extendedKeyUsage != null
                        && extendedKeyUsage.contains(OID_KP_OCSP_SIGNING)) {
                    signers.add(responder);
                }
            } catch (Exception e) {
                // not a responder certificate
            }
        }
        for (X509Certificate signer : signers) {
            try {
                // The algorithm is looked up by its dotted OID. If no provider knows it, the
                // exception is swallowed and this candidate fails.
                Signature signature = Signature.getInstance(response.algorithm.getOID().toDottedString());
                signature.initVerify(signer.getPublicKey());
                // The signature covers the raw DER of ResponseData, which decode keeps as
                // undecoded bytes.
                signature.update(response.tbsResponseData);
                if (signature.verify(response.signature)) {
                    return true;
                }
            } catch (GeneralSecurityException e) {
                // not signed with this key
            }
        }
        return false;
    }

    private void revoked(X509Certificate x509, Date revocationDate, Date date) throws X509CodedException {
        String subject = x509.getSubjectX500Principal().getName();
        // A revocation on or before the verifying date, or one without a date, fails with code
        // 1004. A revocation after that date, for example one day later, only adds a warning and
        // the certificate is accepted.
        if (revocationDate == null || !revocationDate.after(date)) {
            throw new X509CodedException(MessageFormat.format("Certificate {0} was revoked on {1}", subject,
                    revocationDate), 1004);
        }
        if (result != null) {
            result.addWarning(MessageFormat.format("Certificate {0} was revoked on {1}, after {2}", subject,
                    revocationDate, date));
        }
    }

    /**
     * An OCSP response (RFC 6960) read with the parts the checks need.
     */
    private static final class OcspResponse {
        /**
         * For a non-zero status only this field is set. The other fields stay null and the lists
         * stay empty.
         */
        private long status;
        private Date producedAt;
        private byte[] tbsResponseData;
        private AlgorithmIdentifier algorithm;
        private byte[] signature;
        private final List<Certificate> certificates = new ArrayList<Certificate>();
        private final List<SingleResponse> singles = new ArrayList<SingleResponse>();

        static OcspResponse decode(byte[] bytes) throws InvalidBERException {
            OcspResponse response = new OcspResponse();

            // ResponseBytes holds the response type OID and the response itself in an OCTET
            // STRING. OCSPResponse holds the status and, optionally under tag [0], the
            // ResponseBytes.
            SEQUENCE.Template responseBytesTemplate = new SEQUENCE.Template();
            responseBytesTemplate.addElement(OBJECT_IDENTIFIER.getTemplate());
            responseBytesTemplate.addElement(OCTET_STRING.getTemplate());
            SEQUENCE.Template responseTemplate = new SEQUENCE.Template();
            responseTemplate.addElement(ENUMERATED.getTemplate());
            responseTemplate.addOptionalElement(new EXPLICIT.Template(new Tag(0L), responseBytesTemplate));
            SEQUENCE ocspResponse = (SEQUENCE) ASN1Util.decode(responseTemplate, bytes);
            response.status = ((ENUMERATED) ocspResponse.elementAt(0)).getValue();
            // Unsuccessful responses return here, before the response bytes are required.
            if (response.status != 0) {
                return response;
            }
            if (ocspResponse.elementAt(1) == null) {
                throw new InvalidBERException("no response bytes");
            }
            SEQUENCE responseBytes = (SEQUENCE) ((EXPLICIT) ocspResponse.elementAt(1)).getContent();
            // Only the basic response type is understood. Any other type is reported as invalid.
            if (!OID_OCSP_BASIC.equals(responseBytes.elementAt(0))) {
                throw new InvalidBERException("not a basic OCSP response");
            }

            // ResponseData is kept as ANY so its exact signed bytes survive for signature
            // checking. It is followed by the algorithm, the signature BIT STRING and optional
            // certificates under tag [0].
            SEQUENCE.Template basicTemplate = new SEQUENCE.Template();
            basicTemplate.addElement(ANY.getTemplate());
            basicTemplate.addElement(AlgorithmIdentifier.getTemplate());
            basicTemplate.addElement(BIT_STRING.getTemplate());
            basicTemplate.addOptionalElement(new EXPLICIT.Template(new Tag(0L),
                    new SEQUENCE.OF_Template(Certificate.getTemplate())));
            SEQUENCE basic = (SEQUENCE) ASN1Util.decode(basicTemplate,
                    ((OCTET_STRING) responseBytes.elementAt(1)).toByteArray());
            response.tbsResponseData = ((ANY) basic.elementAt(0)).getEncoded();
            response.algorithm = (AlgorithmIdentifier) basic.elementAt(1);
            response.signature = ((BIT_STRING) basic.elementAt(2)).getBits();
            if (basic.elementAt(3) != null) {
                SEQUENCE certificates = (SEQUENCE) ((EXPLICIT) basic.elementAt(3)).getContent();
                for (int i = 0; i < certificates.size(); i++) {
                    response.certificates.add((Certificate) certificates.elementAt(i));
                }
            }

            // CertID holds the hash algorithm, the issuer name hash, the issuer key hash and the
            // serial number.
            SEQUENCE.Template certIdTemplate = new SEQUENCE.Template();
            certIdTemplate.addElement(AlgorithmIdentifier.getTemplate());
            certIdTemplate.addElement(OCTET_STRING.getTemplate());
            certIdTemplate.addElement(OCTET_STRING.getTemplate());
            certIdTemplate.addElement(INTEGER.getTemplate());
            // The certificate status is read as ANY because it is a CHOICE told apart only by its
            // context tag. Next come thisUpdate, then optional nextUpdate [0] and extensions [1].
            SEQUENCE.Template singleTemplate = new SEQUENCE.Template();
            singleTemplate.addElement(certIdTemplate);
            singleTemplate.addElement(ANY.getTemplate());
            singleTemplate.addElement(GeneralizedTime.getTemplate());
            singleTemplate.addOptionalElement(new EXPLICIT.Template(new Tag(0L), GeneralizedTime.getTemplate()));
            singleTemplate.addOptionalElement(new EXPLICIT.Template(new Tag(1L), ANY.getTemplate()));
            // ResponseData holds an optional version [0], the responder ID (read as ANY),
            // producedAt, the single responses and optional extensions [1].
            SEQUENCE.Template dataTemplate = new SEQUENCE.Template();
            dataTemplate.addOptionalElement(new EXPLICIT.Template(new Tag(0L), INTEGER.getTemplate()));
            dataTemplate.addElement(ANY.getTemplate());
            dataTemplate.addElement(GeneralizedTime.getTemplate());
            dataTemplate.addElement(new SEQUENCE.OF_Template(singleTemplate));
            dataTemplate.addOptionalElement(new EXPLICIT.Template(new Tag(1L), ANY.getTemplate()));
            SEQUENCE data = (SEQUENCE) ASN1Util.decode(dataTemplate, response.tbsResponseData);
            // An absent optional element still takes its slot (as null), so producedAt is always
            // element 2 and the responses element 3.
            response.producedAt = ((GeneralizedTime) data.elementAt(2)).toDate();
            SEQUENCE singles = (SEQUENCE) data.elementAt(3);
            for (int i = 0; i < singles.size(); i++) {
                response.singles.add(SingleResponse.decode((SEQUENCE) singles.elementAt(i)));
            }
            return response;
        }
    }

    /**
     * Status of one certificate in an OCSP response.
     */
    private static final class SingleResponse {
        private String hashAlgorithm;
        private byte[] issuerNameHash;
        private byte[] issuerKeyHash;
        private BigInteger serial;
        /** 0 good, 1 revoked, 2 unknown. */
        private int status;
        private Date revocationTime;
        private Date thisUpdate;
        private Date nextUpdate;

        static SingleResponse decode(SEQUENCE sequence) throws InvalidBERException {
            SingleResponse single = new SingleResponse();
            SEQUENCE certId = (SEQUENCE) sequence.elementAt(0);
            // Kept as a dotted OID string and later passed to MessageDigest.getInstance. A
            // provider that does not know that form makes every match fail.
            single.hashAlgorithm = ((AlgorithmIdentifier) certId.elementAt(0)).getOID().toDottedString();
            single.issuerNameHash = ((OCTET_STRING) certId.elementAt(1)).toByteArray();
            single.issuerKeyHash = ((OCTET_STRING) certId.elementAt(2)).toByteArray();
            single.serial = (INTEGER) certId.elementAt(3);
            ANY certStatus = (ANY) sequence.elementAt(1);
            // The status is the tag number of the CHOICE.
            single.status = (int) certStatus.getTag().getNum();
            if (single.status == 1) {
                SEQUENCE.Template revokedTemplate = new SEQUENCE.Template();
                revokedTemplate.addElement(GeneralizedTime.getTemplate());
                revokedTemplate.addOptionalElement(new EXPLICIT.Template(new Tag(0L), ENUMERATED.getTemplate()));
                try {
                    // The revoked info is decoded under implicit tag [1]. Only the revocation time
                    // is kept, and the optional reason is ignored.
                    SEQUENCE revokedInfo = (SEQUENCE) certStatus.decodeWith(new Tag(1L), revokedTemplate);
                    single.revocationTime = ((GeneralizedTime) revokedInfo.elementAt(0)).toDate();
                } catch (java.io.IOException e) {
                    throw new InvalidBERException(e.getMessage());
                }
            }
            single.thisUpdate = ((GeneralizedTime) sequence.elementAt(2)).toDate();
            // nextUpdate stays null when the responder omits it, which checkOcsp treats as never
            // stale.
            if (sequence.elementAt(3) != null) {
                single.nextUpdate = ((GeneralizedTime) ((EXPLICIT) sequence.elementAt(3)).getContent()).toDate();
            }
            return single;
        }

        boolean matches(X509Certificate x509, X509Certificate issuer, Certificate issuerCertificate) {
            // The cheap serial comparison runs first. The issuer hashes are computed only for a
            // matching serial.
            if (!serial.equals(x509.getSerialNumber())) {
                return false;
            }
            try {
                MessageDigest digest = MessageDigest.getInstance(hashAlgorithm);
                // digest() resets the instance after each call, so one MessageDigest serves both
                // hashes.
                return Arrays.equals(issuerNameHash, digest.digest(issuer.getSubjectX500Principal().getEncoded()))
                        && Arrays.equals(issuerKeyHash, digest.digest(issuerCertificate.getInfo()
                                .getSubjectPublicKeyInfo().getSubjectPublicKey().getBits()));
            } catch (GeneralSecurityException e) {
                return false;
            }
        }

        String describeStatus() {
            // Any status other than 0 or 1 is described as unknown.
            return status == 0 ? "good" : status == 1 ? "revoked on " + revocationTime : "unknown";
        }
    }
}
