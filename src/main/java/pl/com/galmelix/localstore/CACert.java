/*
 * Holds one certificate-authority certificate with its raw encoding, its subject names, its
 * subject key identifier and its revocation sources: a CRL record, an OCSP responder address and a
 * list of stored OCSP confirmations. Instances come from the generateCACert factories, which build
 * them either from encoded bytes or from a decoded Certificate and fill in the names and key
 * identifier. decode rebuilds an instance from an XML element, and toXML writes one back out.
 * Revocation lookups use the CRL record when it is set; otherwise they search the stored OCSP
 * confirmations, then external ones, for a responder entry that matches the checked certificate.
 * Element names and format strings come from a table built once in the static initializer.
 */
package pl.com.galmelix.localstore;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.pkix.cert.Certificate;
import org.mozilla.jss.pkix.cert.CertificateInfo;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.asn1.ASN1Utils;
import pl.com.galmelix.asn1.JssExtras;
import pl.com.galmelix.asn1.cert.AttributeValue;
import pl.com.galmelix.asn1.cert.CertChain;
import pl.com.galmelix.asn1.cert.Header;
import pl.com.galmelix.asn1.cert.SignerInfo;
import pl.com.galmelix.crypto.common.utils.CodedException;
import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.provider.PublicProvider;
import pl.com.galmelix.model.Parameters;
import pl.com.galmelix.model.SessionState;
import pl.com.galmelix.properties.internal.SdkSettings;
import pl.com.galmelix.util.ByteArrayUtil;
import pl.com.galmelix.x509.X509Helper;
import pl.com.galmelix.xml.DomSerializer;
import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

/**
 * Instances sort by their RFC1485 subject string alone (see compareTo), so two different
 * certificates with the same subject compare as equal.
 */
public class CACert implements Comparable<CACert>{

    /**
     * Decoded certificate; every factory sets it, and getUID, generateID, toString and the TSL
     * check all read it.
     */
    private Certificate certificate = null;
    /**
     * Encoded certificate bytes. The byte factories keep the input array as given, while
     * fromCertificate re-encodes the Certificate; toXML writes these bytes and getUID hashes them.
     */
    private byte[] certBuffer = null;
    /**
     * Either the value of the certificate extension read in createSKI or a SHA-1 hash of the
     * public key bits.
     */
    private byte[] subjectKeyIdentifier = null;
    /**
     * Starts as an empty string so that compareTo has a value even when name extraction fails in
     * the CRL byte factory.
     */
    private String rfc1485Name = "";
    private String rfc2253Name = "";
    /**
     * Plain flag set by callers; nothing in this class reads it besides the getter.
     */
    private boolean qualifyingRoot = false;

    //revocation info
    private CRLRevocationInfo crlRevocationInfo = null;
    /**
     * Written by the setter, by toXML's reader decode, and by the lazy lookup in
     * getOcspResponderAddress(Certificate), which caches the first URI it finds here.
     */
    private String ocspResponderAddress = null;
    /**
     * Searched first by getOcspRevocationInfo; the OCSP factories replace this reference with the
     * caller's list.
     */
    private ArrayList<OCSPRevocationInfo> ocspRevocationInfos = new ArrayList<OCSPRevocationInfo>();
    private String comment = null;

    /**
     * Stays NOT_CHECKED until a TSL lookup succeeds or setOnTSL is called; toString prints it.
     */
    private TslState tslState = TslState.NOT_CHECKED;
    private SessionState tspServiceProviderWrapper;
    private Parameters tslInfoWrapper;

    /**
     * These element names are assigned from the string table in the static initializer and are
     * shared by toXML and decode.
     */
    private static String crlElementName;
    private static String ocspUrlElementName;
    private static String ocspResponderElementName;
    private static String certElementName;
    /**
     * Final and public, set in the static block to the same table entry toXML uses to close the
     * element.
     */
    public static final String rootElementName;


    public boolean isOnTSL() {
        Certificate certificate = getX509Certificate();
        // A certificate that ASN1Utils classifies as a TSL certificate is reported as off the list
        // when the setting to omit it is on, before any cached state is consulted.
        if(ASN1Utils.isTslCertificate(certificate) && SdkSettings.isOmitTSLforPoland()) {
            return false;
        }

        // The lookup runs only while the state is NOT_CHECKED. A failed lookup leaves it
        // NOT_CHECKED, so each later call asks LocalStore again, while a success is cached as YES
        // and never re-queried.
        if(certificate != null && tslState == TslState.NOT_CHECKED && SdkSettings.isUseTSL()){
            // A non-null session means the CA was found; it is kept so callers can reach the
            // service provider data through getTspServiceProviderWrapper.
            SessionState session = LocalStore.isCaCertOnTSL(this);
            if (session != null){
                tslState = TslState.YES;
                tspServiceProviderWrapper = session;
            }
        }

        return tslState == TslState.YES;
    }

    public void setOnTSL(TslState tslState) {
        this.tslState = tslState;
    }

    public SessionState getTspServiceProviderWrapper() {
        return tspServiceProviderWrapper;
    }

    public void setTspServiceProviderWrapper(SessionState tspServiceProviderWrapper) {
        this.tspServiceProviderWrapper = tspServiceProviderWrapper;
    }


    public Parameters getTslInfoWrapper() {
        return tslInfoWrapper;
    }

    public void setTslInfoWrapper(Parameters tslInfoWrapper) {
        this.tslInfoWrapper = tslInfoWrapper;
    }

    /**
     * Get CACert Comment.
     *
     * @return The comment.
     */
    public String getComment() {
        return comment;
    }

    /**
     * Set CACert Comment.
     *
     * @param comment
     *            The comment.
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Get address of the OCSP responder. The stored address is returned; if there is none, it is taken from
     * the certificate extension and stored.
     *
     * @return OCSP responder address
     */
    public String getOcspResponderAddress(Certificate certificate) {

        // The stored address wins, so the certificate's extension is read only on the first call
        // or after the address has been set back to null.
        String address = getOcspResponderAddress();
        if (address == null) {
            /* check if the certificate contains OCSP address info */
            org.mozilla.jss.pkix.cert.Extension extension = certificate.getInfo().getExtension(
                    new OBJECT_IDENTIFIER(strings[3]));
            if (extension == null) {
                return null;
            }

            // Only the first URI is used; for example, if the extension lists two URIs, the second
            // is ignored, and an empty list gives null without caching anything.
            List<String> uris = X509Helper.extractAuthorityUris(extension);
            if (uris.isEmpty()) {
                return null;
            }

            String ocspUri = uris.get(0);
            if (ocspUri == null) {
                return null;
            }

            // Caching here makes later calls return this value even when a different certificate
            // is passed.
            setOcspResponderAddress(ocspUri);
            address = ocspUri;
        }
        return address;
    }


    /**
     * Finds the OCSP confirmation for the given certificate, first among the known confirmations of this CA,
     * then among the external ones.
     */
    public OCSPRevocationInfo getOcspRevocationInfo(Certificate certificate,
                                                    List<OCSPRevocationInfo> extResponses) {
        // check and get OCSP confirmation for external certificate
        OCSPRevocationInfo confirmation = findLatestOcspInfo(certificate, getX509Certificate(),
                ocspRevocationInfos);

        // if not confirmation is not available from CACert try response from external provider
        if (confirmation == null && extResponses != null) {
            // External responses are consulted only when none of this CA's own confirmations
            // matched; a match among the CA's own confirmations is never compared against the
            // external ones.
            confirmation = findLatestOcspInfo(certificate, getX509Certificate(), extResponses);
        }
        return confirmation;
    }

    /**
     * If one of the signer infos in a OCSP response correctly identifies the certificate
     * then return the latest OCSP confirmation corresponding to that signer info.
     * Returns null when a response cannot be decoded.
     * <p>
     *
     * @param inCert
     *            the certificate the confirmation is looked up for
     * @param outCert
     *            the CA certificate
     */
    private static OCSPRevocationInfo findLatestOcspInfo(Certificate inCert,
                                                         Certificate outCert, List<OCSPRevocationInfo> ocspRevocationInfos) {

        /* find the latest confirmation that was produced for the issuer */
        OCSPRevocationInfo latest = null;
        // The search keeps the first matching confirmation and replaces it only with a later match
        // whose produced-at time is strictly later.
        for (OCSPRevocationInfo confirmation : ocspRevocationInfos) {
            // Entries without a response are skipped rather than ending the search.
            if (confirmation.getOcspResponse() == null) {
                continue;
            }

            AttributeValue resp = confirmation.getOcspResponse().getValue();
            ASN1Value myType = resp.getType();
            // Responses whose attribute type differs from AttributeValue.TYPE_B are skipped.
            if (!((OBJECT_IDENTIFIER) myType).equals(AttributeValue.TYPE_B)) {
                continue;
            }

            CertChain myChain;
            Header header;
            try {
                // Any failure while decoding or reading the header abandons the whole search with
                // null, discarding a match already found in earlier entries.
                myChain = (CertChain) ASN1Util.decode(CertChain.getDecoder(),
                        resp.getUnit().toByteArray());

                if (myChain == null) {
                    return null;
                }
                header = myChain.getHeader();
                if (header == null) {
                    return null;
                }
            } catch (Exception e) {
                return null;
            }

            // Each header entry is checked: a SignerInfo is built for the checked certificate
            // using the responder's issuer and the CA certificate, and it is compared with the
            // responder's own signer info.
            for (int crap = 0; crap < header.getEntryCount(); crap++) {
                SignerInfo responderSigner = header.getEntry(crap).getSignerInfo();

                SignerInfo cert = ASN1Utils.createSignerInfo(inCert, responderSigner.getIssuer(), outCert);
                boolean b = ASN1Utils.signerInfosMatch(responderSigner, cert);
                if (b) {
                    // Example: A (produced 10:00) matches first and is kept; B (11:00) then
                    // replaces it; C (10:30) does not, because 11:00 is not before 10:30.
                    if (latest == null) {
                        latest = confirmation;
                    }
                    else if (latest.getProducedAt() == null) {
                        continue;
                    }
                    else if (confirmation.getProducedAt() == null) {
                        continue;
                    }
                    else if (latest.getProducedAt().toDate()
                            .before(confirmation.getProducedAt().toDate())) {
                        latest = confirmation;
                    }
                }
            }
        }

        return latest;
    }

    /**
     * Sets all the known OCSPRevocationInfo.
     *
     * @param myOcspRevocationInfos
     *            List of all known OCSP revocation information
     */
    private void setOcspRevocationInfos(ArrayList<OCSPRevocationInfo> myOcspRevocationInfos) {
        // The caller's list is stored by reference, so later changes to it show up in lookups.
        this.ocspRevocationInfos = myOcspRevocationInfos;
    }

    /**
     * Get the certificates CRL location and revocation info.
     *
     * @return CRLRevocationInfo
     */
    public CRLRevocationInfo getCrlRevocationInfo() {
        return crlRevocationInfo;
    }

    /**
     * Sets the CRL address and certificate revocation info.
     *
     * @param crlRevocationInfo
     *            CRL address
     */
    public void setCrlRevocationInfo(CRLRevocationInfo crlRevocationInfo) {
        this.crlRevocationInfo = crlRevocationInfo;
    }

    /**
     * The getter and setter share this object's lock, which keeps the lazy cache in
     * getOcspResponderAddress(Certificate) consistent with direct sets.
     */
    public synchronized String getOcspResponderAddress() {
        return ocspResponderAddress;
    }

    /**
     * Set the OCS responder address.
     *
     * @param ocspResponderAddress
     *            The OCS responder address URI.
     */
    public synchronized void setOcspResponderAddress(String ocspResponderAddress) {
        this.ocspResponderAddress = ocspResponderAddress;
    }

    /**
     * Get the certificates revocation information. Revocation information is either OCSP location or CRL address
     * information.
     *
     * @return CertRevocationInfo
     */
    public RevocationInformation getRevocationInformation(Certificate certificate, List<OCSPRevocationInfo> extResponses) {
        // The CRL record takes priority whenever it is non-null. Instances rebuilt by decode
        // always carry one, so the OCSP search runs only for instances made without CRL info.
        return crlRevocationInfo != null ? crlRevocationInfo
                : getOcspRevocationInfo(certificate,extResponses);
    }

    /**
     * Is this certificate a qualifying root?
     *
     * @return boolean if this is a root
     */
    public boolean isQualifyingRoot() {
        return qualifyingRoot;
    }


    /**
     * Sets the root status of this certificate authority.
     *
     * @param rootFlag
     *            whether this is a qualifying root or not
     */
    public void setQualifyingRoot(boolean rootFlag) {
        qualifyingRoot = rootFlag;
    }

    public byte[] getCertBuffer() {
        return certBuffer;
    }

    public void setCertBuffer(byte[] certBuffer) {
        this.certBuffer = certBuffer;
    }

    public String getRFC1485() {
        return rfc1485Name;
    }

    public void setRFC1485(String name) {
        rfc1485Name = name;
    }

    public Certificate getX509Certificate() {
        return certificate;
    }

    public void setX509Certificate(Certificate certificate) {
        this.certificate = certificate;
    }

    public byte[] getSubjectKeyIdentifier() {
        return subjectKeyIdentifier;
    }

    public void setSubjectKeyIdentifier(byte[] subjectKeyIdent) {
        subjectKeyIdentifier = subjectKeyIdent;
    }

    public static byte[] createSKI(CertificateInfo certInfo)
            throws CodedException {
        byte[] keyIdent;

        // The extension is looked up by the OID in table entry 23; when present, its value is
        // decoded as an OCTET STRING and those bytes become the identifier.
        org.mozilla.jss.pkix.cert.Extension extension = certInfo
                .getExtension(new OBJECT_IDENTIFIER(
                        strings[23]));

        if (extension != null) {
            try {
                OCTET_STRING subKeyIdent = (OCTET_STRING) ASN1Util
                        .decode(
                                OCTET_STRING
                                        .getTemplate(),
                                extension.getExtnValue()
                                        .toByteArray());
                keyIdent = subKeyIdent.toByteArray();
            } catch(Exception e) {
                throw new CodedException(e.getMessage(), e);
            }
        } else {
            // Without the extension, the identifier is the SHA-1 digest of the raw subject public
            // key bits.
            byte[] publicKeyBA = certInfo
                    .getSubjectPublicKeyInfo().getSubjectPublicKey().getBits();

            PublicProvider publicProvider = new PublicProvider();
            keyIdent = publicProvider.hashMessage(publicKeyBA, SupportedDigestAlgorithm.SHA1);
        }

        return keyIdent;
    }

    public static CACert generateCACert(byte[] data, ArrayList<OCSPRevocationInfo> ocspRevocationInfos)
            throws CodedException {
        CACert result = new CACert();
        try {
            // The certificate is decoded before anything else, because every later step reads its
            // subject.
            result.setX509Certificate((Certificate) ASN1Util.decode(Certificate.getTemplate(), data));
            result.setCertBuffer(data);
            // Only a BER error from decoding or reading the subject is wrapped here; RFC2253 name
            // extraction runs outside this try.
            result.setRFC1485(result.getX509Certificate().getInfo().getSubject().getRFC1485());
        } catch (InvalidBERException e) {
            throw new CodedException(e.getMessage(), e);
        }
        result.setRFC2253(JssExtras.getRFC2253(result.getX509Certificate().getInfo().getSubject()));

        // The OCSP confirmations list is stored as given; the CRL record stays null, so revocation
        // lookups go to the OCSP search.
        result.setOcspRevocationInfos( ocspRevocationInfos);

        result.setSubjectKeyIdentifier(createSKI(result.getX509Certificate().getInfo()));

        return result;
    }

    public static CACert generateCACert(byte[] data, CRLRevocationInfo crlRevocationInfo)
            throws CodedException {
        CACert result = new CACert();
        try {
            // Only decoding is guarded here. A decoding error is wrapped, while name extraction
            // failures below are swallowed.
            result.setX509Certificate((Certificate) ASN1Util.decode(Certificate.getTemplate(), data));
        } catch (InvalidBERException e) {
            throw new CodedException(e.getMessage(), e);
        }
        result.setCertBuffer(data);

        try {
            // If either name call throws, the remaining names keep their empty-string defaults and
            // construction continues; the key identifier is still computed below.
            result.setRFC1485(result.getX509Certificate().getInfo().getSubject().getRFC1485());
            result.setRFC2253(JssExtras.getRFC2253(result.getX509Certificate().getInfo().getSubject()));
        } catch (Exception ex) {
        }
        result.setCrlRevocationInfo(crlRevocationInfo);

        result.setSubjectKeyIdentifier(createSKI(result.getX509Certificate().getInfo()));

        return result;
    }

    public static CACert generateCACert(byte[] cert, CRLRevocationInfo crlInfo, String ocspAddress)
            throws CodedException {
        try {
            // Any exception from building the CA, including a CodedException, is printed and then
            // wrapped in a new CodedException.
            CACert result = generateCACert(cert, crlInfo);
            // The responder address is stored directly, so getOcspResponderAddress(Certificate)
            // returns it without reading the certificate extension.
            result.setOcspResponderAddress(ocspAddress);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            throw new CodedException(e.getMessage(), e);
        }
    }

    
    public static CACert generateCACert(Certificate certificate,
            CRLRevocationInfo ri) throws CodedException {
        // This factory and its OCSP-list counterpart differ only in which revocation source is
        // attached after the common construction.
        CACert res = fromCertificate(certificate);
        res.setCrlRevocationInfo(ri);
        return res;
    }

    public static CACert generateCACert(Certificate certificate, ArrayList<OCSPRevocationInfo> ri)
            throws CodedException {
        CACert res = fromCertificate(certificate);
        res.setOcspRevocationInfos(ri);
        return res;
    }

    private static CACert fromCertificate(Certificate certificate)
            throws CodedException {
        CACert res = new CACert();
        res.setX509Certificate(certificate);
        // The buffer is produced by re-encoding the given Certificate, so it reflects that object
        // rather than bytes the caller held.
        res.setCertBuffer(ASN1Util.encode(certificate));
        try {
            res.setRFC1485(res.getX509Certificate().getInfo().getSubject().getRFC1485());
        } catch (InvalidBERException e) {
            throw new CodedException(e.getMessage(), e);
        }
        res.setRFC2253(JssExtras.getRFC2253(res.getX509Certificate().getInfo().getSubject()));
        res.setSubjectKeyIdentifier(createSKI(res.getX509Certificate().getInfo()));

        return res;
    }
    
    /**
     * Converts Certificate into CACert.
     * <p>
     *
     * @param certificate
     *            Certificate to convert
     * @return Certificate converted to CACert
     */
    public static CACert generateCACertAndRevocation(Certificate certificate) throws CodedException {
        // Only the common construction runs, so the CRL record stays null and the OCSP list stays
        // empty.
        CACert certificateAuthority = fromCertificate(certificate);

        return certificateAuthority;
    }
    
    /**
     * Converts the Certificate into XML 
     * 
     * @param tagName The XML tag name
     * @param formatInfo Whether we have to print the info or not
     * @param position The position of the certificate in the XML tree 
     * @return The XML
     */
    public byte[] toXML(String tagName, boolean formatInfo, int position) throws CodedException{
        PublicProvider publicProvider = new PublicProvider();
        XmlWriter2 xmlWriter = new XmlWriter2("", tagName);

        // The opening line uses table entry 21 and is closed later with entry 15, which is also
        // the public rootElementName.
        xmlWriter.writeIndentedLine(strings[21], true);
        // When requested, a tag built by formatInfo with the position number goes first inside the
        // element, ahead of the certificate.
        if (formatInfo )
            xmlWriter.writeTag(formatInfo(position));

        xmlWriter.writeIndentedLine(certElementName, false);
        // The certificate is written as Base64 of certBuffer, which decode reverses through
        // b64ToBin.
        xmlWriter.writeEscaped(publicProvider.binToB64(certBuffer));
        xmlWriter.writeElement(certElementName);

        // Only the CRL address and the responder address are written. The stored OCSP
        // confirmations, the CRL responder list and the TSL state are not serialized.
        if (crlRevocationInfo != null) {
            xmlWriter.writeIndentedLine(crlElementName, false);
            xmlWriter.writeEscaped(crlRevocationInfo.getCRLAddress());
            xmlWriter.writeElement(crlElementName);
        }

        if (ocspResponderAddress != null) {
            xmlWriter.writeIndentedLine(ocspResponderElementName, false);
            xmlWriter.writeEscaped(ocspResponderAddress);
            xmlWriter.writeElement(ocspResponderElementName);
        }
        xmlWriter.writeElement(strings[15]);

        byte[] b = xmlWriter.toByteArray();
        // The locks are set up only when NodeHolder has no root path yet; the serialized bytes are
        // returned either way.
        if(NodeHolder.getRootPath() == null){
            LocalStore.setLocks(new NodeHolder[1]);
        }
        return b;
    }

    public static CACert decode(Node caCert) throws XmlException, CodedException {
        PublicProvider publicProvider = new PublicProvider();

        byte[] certificateBytes = null;
        String crlUrl = "";
        String ocspUrl = null;
        String infoString = null;

        // Every OCSP URL element adds an entry, so duplicates are kept in document order and
        // passed into the CRL record.
        ArrayList<String> ocspResponders = new ArrayList<String>();
        NodeList children = caCert.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {

            String curName;
            curName = children.item(i).getLocalName();

            // nodes without a local name are only read when they are comments
            if (curName == null) {
                if (children.item(i).getNodeType() == Node.COMMENT_NODE) {
                    infoString = children.item(i).getTextContent();
                }
                continue;
            }

            curName = children.item(i).getLocalName();

            // The Base64 text is taken from the first child node after DomSerializer.unwrap. If no
            // certificate element is present, certificateBytes stays null when the CA is built.
            if (curName.equals(certElementName)) {
                NodeList certData = children.item(i).getChildNodes();
                String wrappedCertificate = certData.item(0).getNodeValue();
                certificateBytes = publicProvider.b64ToBin(DomSerializer
                        .unwrap(wrappedCertificate));
            }

            curName = children.item(i).getLocalName();

            // The CRL address defaults to an empty string, so a CRL record is created even when
            // the element is missing.
            if (curName.equals(crlElementName)) {
                NodeList crlData = children.item(i).getChildNodes();
                String crlAddress = crlData.item(0).getNodeValue();
                crlUrl = DomSerializer.unwrap(crlAddress);
            }

            curName = children.item(i).getLocalName();

            if (curName.equals(ocspUrlElementName)) {
                NodeList ocspData = children.item(i).getChildNodes();
                String ocspResponder = ocspData.item(0).getNodeValue();
                ocspResponder = DomSerializer.unwrap(ocspResponder);
                ocspResponders.add(ocspResponder);
            }

            Node ocspResponderNode = children.item(i);
            // When several responder elements exist, the last one's value wins.
            if (ocspResponderNode.getLocalName().equals(ocspResponderElementName)) {
                ocspResponderNode = children.item(i).getChildNodes().item(0);
                String value = ocspResponderNode.getNodeValue();
                ocspUrl = DomSerializer.unwrap(value);
            }
        }

        // This uses the CRL-plus-address factory, so any decoding failure comes back wrapped in a
        // CodedException.
        CACert result = generateCACert(certificateBytes, new CRLRevocationInfo(crlUrl, ocspResponders), ocspUrl);

        if (infoString != null)
            result.setComment(infoString);

        return result;
    }


    public String getUID() throws NoSuchAlgorithmException {
        // The UID hashes the complete certificate encoding with the algorithm named by table entry
        // 5, so any byte difference, including in the signature, gives a different UID.
        return ByteArrayUtil.toHexString(MessageDigest.getInstance(strings[5]).digest(certBuffer));
    }

    public String generateID() {
        try {
            // The ID hashes only the encoding returned by JssExtras.getInfoEncoding, using table
            // entry 20. On any failure the stack trace is printed and null is returned.
            return ByteArrayUtil.toHexString(MessageDigest.getInstance(strings[20]).digest(JssExtras.getInfoEncoding(certificate)));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public String getShortInfo() throws InvalidBERException {
        // The serial number is formatted in hexadecimal, for example 255 as "ff", next to the
        // subject common name.
        return String.format(strings[10],
                JssExtras.getCommonName(certificate.getInfo().getSubject()),
                certificate.getInfo().getSerialNumber().toString(16));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(strings[6]);
        // Each field sits in its own try block, so a field that fails to decode is left out and
        // the rest are still appended.
        try{
            sb.append(JssExtras.getFullRFC2253(certificate.getInfo().getSubject(), ""));
        }catch (Exception e){}
        sb.append(strings[24]);
        try{
            sb.append(JssExtras.getFullRFC2253(certificate.getInfo().getIssuer(), ""));
           }catch (Exception e){}
        sb.append(strings[18]);
        try{
            sb.append(certificate.getInfo().getSerialNumber().toString(16));
           }catch (Exception e){}
        sb.append(strings[16]);
        try{
            sb.append(String.format(strings[7], certificate.getInfo().getNotBefore()));
            sb.append(strings[11] + String.format(strings[25], certificate.getInfo().getNotAfter()));
        }catch (Exception e){}

        sb.append(strings[13]);
        // The TSL state is printed as stored and is not refreshed, so it may read NOT_CHECKED
        // until isOnTSL has succeeded.
        sb.append(tslState.toString());

        return sb.toString();
    }

    private String formatInfo(int position) {
        StringBuilder sb = new StringBuilder();
        // The position given to toXML is printed between two fixed table strings.
        sb.append((strings[0] + position + strings[14]));
        sb.append(strings[17]);
        try{
            sb.append(JssExtras.getFullRFC2253(certificate.getInfo().getSubject(), ""));
           }catch (Exception e){}
        sb.append(strings[22]);
        try{
            sb.append(JssExtras.getFullRFC2253(certificate.getInfo().getIssuer(), ""));
           }catch (Exception e){}
        sb.append(strings[12]);
        try{
            sb.append(certificate.getInfo().getSerialNumber().toString(16));
           }catch (Exception e){}
        sb.append(strings[1]);
        try{
            // Both validity dates use format entry 25; a failure on the first date also skips the
            // second because they share one try block.
            sb.append(String.format(strings[25], certificate.getInfo().getNotBefore()));
            sb.append(strings[4] + String.format(strings[25], certificate.getInfo().getNotAfter()));
        }catch (Exception e){}

        return sb.toString();
    }

    /**
     * Compares two CA certificates. Method for this comparison is simple alphabetical comparison of Relative
     * Distinguished Names (RFC1485).
     *
     * @param cmp
     *            CA certificate to compare to this
     * @return Integer indicating whether the certificates are even, first or second one is larger
     */
    @Override
    public int compareTo(CACert cmp) {
        // The comparison is String.compareTo, so it is case-sensitive and a certificate whose name
        // extraction failed (empty string) sorts before all others.
        return rfc1485Name.compareTo(cmp.rfc1485Name);
    }

    public String getRFC2253() {
        return rfc2253Name;
    }

    public void setRFC2253(String name) {
        rfc2253Name = name;
    }

    /**
     * Filled once in the static block below; all element names and format strings are read from it
     * by index.
     */
    private static final String[] strings;

    static {
        // decodes the string table from two packed sources, chunk by chunk
        String[] decoded = new String[26];
        // count indexes the next free slot of the 26-entry table.
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 2;
        int index = -1;
        int key = 36;
        boolean secondPart = false;
        while (true) {
            index++;
            // Each chunk is decoded character by character and becomes one table entry.
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 7;
                        break;
                    case 1:
                        mask = 67;
                        break;
                    case 2:
                        mask = 98;
                        break;
                    case 3:
                        mask = 7;
                        break;
                    case 4:
                        mask = 105;
                        break;
                    case 5:
                        mask = 3;
                        break;
                    default:
                        mask = 71;
                        break;
                }
                // Each character is XORed with the current key combined with a mask chosen by its
                // position modulo 7.
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            // Entries are interned so that equal strings share one instance.
            decoded[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < packedLength) {
                // The character right after a chunk gives the length of the next chunk.
                chunkLength = packed.charAt(index);
                continue;
            }
            // After the second source has been consumed the loop ends; otherwise it switches to
            // the second source with its own first chunk length and key.
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 11;
            index = -1;
            key = 82;
            secondPart = true;
        }
        strings = decoded;
        // The element name fields are taken from fixed table slots, so the order of the table
        // entries must stay as it is.
        rootElementName = strings[15];
        certElementName = strings[19];
        crlElementName = strings[2];
        ocspUrlElementName = strings[8];
        ocspResponderElementName = strings[9];
    }

}
