/*
 * Keeps certificate authority certificates as CACert entries in two lists: a general list, and a
 * list of entries taken from a trust status list. It finds the issuer entry for any certificate.
 * Stores are built from signature data by the two prepareLocalStore overloads, which pair
 * certificates with CRL or OCSP revocation data, then extended by updateLocalStorewWithX509Data
 * and buildFromTSL, merged with add, and round-tripped through toXML and decode. The public add
 * and replace methods, and the private add helpers built on them, deduplicate by subject name and
 * key identifier and flag three configured root key identifiers as qualifying roots;
 * loadCACertFromAddress appends to the general list directly. A static string table and a static
 * lock array, both filled once at class load, supply element names, extension OIDs, message keys
 * and the resource bundle name to every instance.
 */
package pl.com.galmelix.localstore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.SET;
import org.mozilla.jss.pkcs7.ContentInfo;
import org.mozilla.jss.pkcs7.SignedData;
import org.mozilla.jss.pkix.cert.Certificate;
import org.mozilla.jss.pkix.cert.Extension;
import org.mozilla.jss.pkix.primitive.Name;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.asn1.ASN1Utils;
import pl.com.galmelix.asn1.AuthorityKeyIdentifier;
import pl.com.galmelix.asn1.CertificateRevocationList;
import pl.com.galmelix.asn1.JssExtras;
import pl.com.galmelix.asn1.cert.AttributeValue;
import pl.com.galmelix.asn1.cert.CertChain;
import pl.com.galmelix.asn1.cert.Record;
import pl.com.galmelix.asn1.cert.ResponseEntry;
import pl.com.galmelix.asn1.cert.SignerInfo;
import pl.com.galmelix.model.SessionState;
import pl.com.galmelix.model.TrustListManager;
import pl.com.galmelix.crypto.common.utils.CodedException;
import pl.com.galmelix.crypto.common.utils.CommonUtils;
import pl.com.galmelix.crypto.common.utils.Log;
import pl.com.galmelix.crypto.engine.texts.MessageManager;
import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.provider.PublicProvider;
import pl.com.galmelix.crypto.provider.interfaces.IPublicProvider;
import pl.com.galmelix.properties.internal.SdkSettings;
import pl.com.galmelix.transport.DataReader;
import pl.com.galmelix.util.ByteArrayUtil;
import pl.com.galmelix.util.base64.Base64Helper;
import pl.com.galmelix.x509.X509Helper;
import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;
import pl.com.galmelix.xml.base.Item;
import pl.com.galmelix.xml.model.TrustStatusList;
import pl.com.galmelix.xml.element.AttributeListElement;
import pl.com.galmelix.xml.element.Element2;
import pl.com.galmelix.xml.element.ElementGroup;
import pl.com.galmelix.xml.element.HeaderElement;
import pl.com.galmelix.xml.element.Options;
import pl.com.galmelix.xml.element.ParsedRecord;
import pl.com.galmelix.xml.xades.ReferenceElement;
import pl.com.galmelix.xml.xades.RevocationValues;
import pl.com.galmelix.xml.xades.RootElement;
import pl.com.galmelix.xml.element.StatusElement;
import pl.com.galmelix.xml.xades.link.LinkElement;

/**
 * Each instance owns its two mutable lists and its three key identifiers. The static table,
 * bundle, digest algorithm and lock array are shared by all instances.
 */
public class LocalStore {
    
    /**
     * Takes table entry 26 during class load; toXML writes the same entry as its closing element.
     */
    public static final String rootElementName;
    
    /**
     * Loaded once from the bundle name in table entry 12; the constructor reads the three
     * qualifying root key identifiers from it as hex strings.
     */
    private static ResourceBundle resourceBundle;
    
    /**
     * Used to hash both the signed XML bytes and each embedded certificate; a certificate whose
     * hash equals the XML hash is not added to the store.
     */
    private static SupportedDigestAlgorithm digestAlgorithm;
    
    /**
     * Only tested for null. When it is null the constructor resets NodeHolder's root path to an
     * empty string, and decodePem picks different markers; the static block installs a four-slot
     * array before any instance exists.
     */
    private static NodeHolder[] locks;
    
    /**
     * Thirty-two slots filled by the static block; every later lookup uses a fixed index into this
     * array.
     */
    private static final String[] strings;
    
    /**
     * Searched by both getCACert overloads and sorted in place by toXML. The copy constructor
     * gives a shallow clone, so two stores can hold the same CACert objects.
     */
    private ArrayList<CACert> caCerts;
    /**
     * Filled only through addCACertToTSLStore. getCACert(String) searches it first when TSL use is
     * enabled, and getCACert(Certificate) copies TSL details from it onto the matched general
     * entry.
     */
    private ArrayList<CACert> tslCACerts;
    /**
     * An added certificate whose subject key identifier equals any of these three values is
     * flagged as a qualifying root before it is stored.
     */
    private byte[] qualifyingRootKeyId;
    private byte[] secondRootKeyId;
    private byte[] thirdRootKeyId;
    /**
     * Decides only which message and error code getCACert reports when nothing matches; it is true
     * by default and false for stores built by prepareLocalStore.
     */
    private boolean discStore;
    
    static {
        // The lock array is installed first, so any constructor that runs later sees a non-null
        // array.
        String[] decoded = new String[32];
        setLocks(new NodeHolder[4]);
        int count = 0;
        // the string table is stored encoded in two blocks, each with its own key
        String encoded = "";
        int length = "".length();
        int chunkLength = 4;
        int position = -1;
        int key = 33;
        boolean lastBlock = false;
        // position starts at -1 and is incremented before slicing, so the first chunk begins at
        // the block's start. After each chunk, the character at the new position gives the next
        // chunk's length. Once a block is used up the loop switches to the second block and its
        // key, and it stops after that block ends.
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // Each character is XORed with the block key combined with one of seven masks,
                // chosen by the character's index modulo seven; the index restarts at zero for
                // every chunk.
                switch (index % 7) {
                    case 0:
                        mask = 5;
                        break;
                    case 1:
                        mask = 70;
                        break;
                    case 2:
                        mask = 101;
                        break;
                    case 3:
                        mask = 40;
                        break;
                    case 4:
                        mask = 69;
                        break;
                    case 5:
                        mask = 75;
                        break;
                    default:
                        mask = 51;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning lets equal table entries share one String instance.
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < length) {
                chunkLength = encoded.charAt(position);
            } else if (!lastBlock) {
                encoded = "";
                length = "".length();
                chunkLength = 2;
                position = -1;
                key = 95;
                lastBlock = true;
            } else {
                break;
            }
        }
        strings = decoded;
        // These assignments depend on table entries, so they must stay after the loop; the bundle
        // lookup throws if the named bundle cannot be found.
        rootElementName = strings[26];
        resourceBundle = ResourceBundle.getBundle(strings[12]);
        digestAlgorithm = SupportedDigestAlgorithm.SHA1;
    }
    
    public static void setLocks(NodeHolder[] lockObject) {
        locks = lockObject;
    }
    
    public static NodeHolder[] getLocks() {
        return locks;
    }
    
    /**
     * Runs the no-argument constructor for key identifiers and fresh lists, then swaps in a
     * shallow clone of the other store's general list. Changes to a shared CACert, such as a new
     * CRL address, show in both stores. The TSL list is not copied and starts empty, and discStore
     * is reset to true.
     */
    @SuppressWarnings("unchecked")
    public LocalStore(LocalStore localStore) {
        this();
        this.caCerts = (ArrayList<CACert>) localStore.getElements().clone();
    }
    
    /**
     * Merges another store's general list into this one; a null store or a null list leaves this
     * store unchanged. Incoming entries replace equal entries already here because addCACert is
     * called with replaceExisting true.
     */
    public void add(LocalStore additionalLocalStore) {
        if (additionalLocalStore == null) {
            return;
        }
        ArrayList<CACert> certs = additionalLocalStore.getElements();
        if (certs == null) {
            return;
        }
        certs = additionalLocalStore.getElements();
        
        for (int i = 0; i < certs.size(); i++) {
            CACert caCert = certs.get(i);
            if (caCert.getCrlRevocationInfo() != null) {
                // When an incoming entry carries a CRL info with no address, it takes the address
                // of this store's match for its issuer. getCACert resolves by authority key
                // identifier or issuer name and may download and append a certificate. The
                // incoming object is changed in place; if the lookup fails it is added without an
                // address.
                if (caCert.getCrlRevocationInfo().getCRLAddress() == null
                        || caCert.getCrlRevocationInfo().getCRLAddress().length() < 1) {
                    try {
                        CACert certFromStore = getCACert(caCert.getX509Certificate());
                        caCert.getCrlRevocationInfo().setCRLAddress(
                                certFromStore.getCrlRevocationInfo().getCRLAddress());
                    } catch (Exception e) {
                        // the certificate is added without a CRL address
                    }
                }
            }
            addCACert(caCert, true);
        }
    }
    
    public boolean isDiscStore() {
        return this.discStore;
    }
    
    public void setDiscStore(boolean discStore) {
        this.discStore = discStore;
    }
    
    /**
     * Reads the three root key identifiers with bundle keys from table entries 31, 21 and 17. A
     * missing key makes ResourceBundle.getString throw, so construction fails.
     */
    public LocalStore() {
        NodeHolder[] lockObject = getLocks();
        tslCACerts = null;
        caCerts = null;
        qualifyingRootKeyId = null;
        secondRootKeyId = null;
        thirdRootKeyId = null;
        discStore = true;
        caCerts = new ArrayList<CACert>();
        tslCACerts = new ArrayList<CACert>();
        qualifyingRootKeyId = CommonUtils.hexToBin(resourceBundle.getString(strings[31]));
        secondRootKeyId = CommonUtils.hexToBin(resourceBundle.getString(strings[21]));
        thirdRootKeyId = CommonUtils.hexToBin(resourceBundle.getString(strings[17]));
        setDiscStore(true);
        // Only reached when setLocks(null) was called earlier, since the static block installs a
        // non-null array.
        if (lockObject == null) {
            NodeHolder.setRootPath("");
        }
    }
    
    public ArrayList<CACert> getElements() {
        return caCerts;
    }
    
    public void setElements(ArrayList<CACert> elements) {
        this.caCerts = elements;
    }
    
    /**
     * An existing entry counts as equal when its RFC1485 name matches ignoring case, its subject
     * key identifier bytes are equal, and its notBefore date is identical; only the first such
     * entry is considered. With replaceExisting false an equal entry wins and the new one is
     * dropped unflagged. Otherwise the old entry is removed and the new one is appended at the
     * end. A re-issued CA with the same name and key but a new notBefore is kept alongside the old
     * one.
     */
    public void addCACert(CACert caCert, boolean replaceExisting) {
        CACert certToAdd = caCert;
        for (int i = 0; i < caCerts.size(); i++) {
            CACert currentCert = caCerts.get(i);
            if (currentCert.getRFC1485().equalsIgnoreCase(certToAdd.getRFC1485())) {
                boolean sameCert = CommonUtils.compareBuffers(currentCert.getSubjectKeyIdentifier(),
                        certToAdd.getSubjectKeyIdentifier());
                if (sameCert) {
                    sameCert = currentCert.getX509Certificate().getInfo().getNotBefore().equals(
                            certToAdd.getX509Certificate().getInfo().getNotBefore());
                }
                if (sameCert) {
                    if (!replaceExisting) {
                        return;
                    }
                    caCerts.remove(i);
                    break;
                }
            }
        }
        
        if (CommonUtils.compareBuffers(certToAdd.getSubjectKeyIdentifier(), qualifyingRootKeyId)
                || CommonUtils.compareBuffers(certToAdd.getSubjectKeyIdentifier(), secondRootKeyId)
                || CommonUtils.compareBuffers(certToAdd.getSubjectKeyIdentifier(), thirdRootKeyId)) {
            certToAdd.setQualifyingRoot(true);
        }
        caCerts.add(certToAdd);
    }
    
    /**
     * Same as addCACert but for the TSL list, and equality ignores notBefore. A re-issued
     * certificate with the same name and key therefore replaces the earlier TSL entry when
     * replaceExisting is true.
     */
    public void addCACertToTSLStore(CACert caCert, boolean replaceExisting) {
        CACert certToAdd = caCert;
        for (int i = 0; i < tslCACerts.size(); i++) {
            CACert currentCert = tslCACerts.get(i);
            if (currentCert.getRFC1485().equalsIgnoreCase(certToAdd.getRFC1485())) {
                boolean replace = CommonUtils.compareBuffers(currentCert.getSubjectKeyIdentifier(),
                        certToAdd.getSubjectKeyIdentifier());
                if (replace) {
                    if (!replaceExisting) {
                        return;
                    }
                    tslCACerts.remove(i);
                    break;
                }
            }
        }
        
        if (CommonUtils.compareBuffers(certToAdd.getSubjectKeyIdentifier(), qualifyingRootKeyId)
                || CommonUtils.compareBuffers(certToAdd.getSubjectKeyIdentifier(), secondRootKeyId)
                || CommonUtils.compareBuffers(certToAdd.getSubjectKeyIdentifier(), thirdRootKeyId)) {
            certToAdd.setQualifyingRoot(true);
        }
        tslCACerts.add(certToAdd);
    }
    
    /**
     * Always appends the given entry, first removing the first entry with the same RFC1485 name
     * and subject key identifier; with no such entry it simply appends. Passing an object already
     * in the list removes it and re-adds it, moving it to the end.
     */
    public void replaceCACert(CACert caCert) {
        CACert certToAdd = caCert;
        for (int i = 0; i < caCerts.size(); i++) {
            CACert currentCert = caCerts.get(i);
            if (currentCert.getRFC1485().equalsIgnoreCase(certToAdd.getRFC1485())) {
                byte[] subjKeyId = currentCert.getSubjectKeyIdentifier();
                if (CommonUtils.compareBuffers(subjKeyId, certToAdd.getSubjectKeyIdentifier())) {
                    caCerts.remove(i);
                    break;
                }
            }
        }
        if (CommonUtils.compareBuffers(certToAdd.getSubjectKeyIdentifier(), qualifyingRootKeyId)
                || CommonUtils.compareBuffers(certToAdd.getSubjectKeyIdentifier(), secondRootKeyId)
                || CommonUtils.compareBuffers(certToAdd.getSubjectKeyIdentifier(), thirdRootKeyId)) {
            certToAdd.setQualifyingRoot(true);
        }
        caCerts.add(certToAdd);
    }
    
    /**
     * These four helpers build a CACert from raw bytes or a parsed certificate plus CRL or OCSP
     * data, then insert it with replaceExisting false, so an equal entry already present is kept.
     */
    private void addCACertWithOcsp(byte[] caBytes, ArrayList<OCSPRevocationInfo> ocspResponses) throws CodedException {
        CACert addedCert = CACert.generateCACert(caBytes, ocspResponses);
        addCACert(addedCert, false);
    }
    
    private void addCACertWithCrl(byte[] caBytes, CRLRevocationInfo crlRevocationInfo) throws CodedException {
        CACert addedCert = CACert.generateCACert(caBytes, crlRevocationInfo);
        addCACert(addedCert, false);
    }
    
    private void addCertificateWithCrl(Certificate caCertificate, CRLRevocationInfo crlRevocationInfo) throws CodedException {
        CACert addedCert = CACert.generateCACert(caCertificate, crlRevocationInfo);
        addCACert(addedCert, false);
    }
    
    private void addCertificateWithOcsp(Certificate caCertificate, ArrayList<OCSPRevocationInfo> ocspResponses) throws CodedException {
        CACert addedCert = CACert.generateCACert(caCertificate, ocspResponses);
        addCACert(addedCert, false);
    }
    
    /**
     * Compares the subject string against each entry's getRFC2253 value, ignoring case, and
     * returns the first hit. When TSL use is enabled, TSL entries are searched first and win over
     * general entries with the same name.
     */
    public CACert getCACert(String subject) throws NoSuchFieldException {
        if (SdkSettings.isUseTSL()) {
            for (int i = 0; i < tslCACerts.size(); i++) {
                CACert tempCert = tslCACerts.get(i);
                if (tempCert.getRFC2253().equalsIgnoreCase(subject)) {
                    return tempCert;
                }
            }
        }
        for (int i = 0; i < caCerts.size(); i++) {
            CACert tempCert = caCerts.get(i);
            if (tempCert.getRFC2253().equalsIgnoreCase(subject)) {
                return tempCert;
            }
        }
        // Both failures throw NoSuchFieldException with the subject in the message; only the
        // message key differs, chosen by discStore.
        if (isDiscStore()) {
            throw new NoSuchFieldException(MessageFormat.format(MessageManager.getMessage(strings[3]),
                    subject));
        }
        throw new NoSuchFieldException(MessageFormat.format(MessageManager.getMessage(strings[10]),
                subject));
    }
    
    /**
     * Finds the entry that issued the given certificate. caName is the certificate's issuer name
     * in RFC1485 form. When the extension at table entry 11 is present, its decoded key identifier
     * becomes authorityKeyID, and matching then uses subject key identifiers instead of names.
     */
    public CACert getCACert(Certificate caCertificate) throws InvalidBERException, CodedException {
        String caName = caCertificate.getInfo().getIssuer().getRFC1485();
        byte[] authorityKeyID = null;
        CACert foundCert = null;
        Extension authorityKeyIdentifierExtension = caCertificate.getInfo().getExtension(
                new OBJECT_IDENTIFIER(strings[11]));
        if (authorityKeyIdentifierExtension != null) {
            AuthorityKeyIdentifier authorityKeyIdentifier = (AuthorityKeyIdentifier) ASN1Util.decode(
                    AuthorityKeyIdentifier.getDecoder(), authorityKeyIdentifierExtension.getExtnValue().toByteArray());
            if (authorityKeyIdentifier.getKeyIdentifier() != null) {
                authorityKeyID = authorityKeyIdentifier.getKeyIdentifier().toByteArray();
            }
        }
        
        // TSL matching stays on unless the certificate is a TSL certificate and
        // SdkSettings.isOmitTSLforPoland is set. Example: useTSL true and TSL certificate with
        // omit true gives false; useTSL true and a non-TSL certificate stays true.
        boolean searchTsl = SdkSettings.isUseTSL();
        if (searchTsl && ASN1Utils.isTslCertificate(caCertificate)) {
            searchTsl = ASN1Utils.isTslCertificate(caCertificate) && !SdkSettings.isOmitTSLforPoland();
        }
        if (searchTsl) {
            // With a key identifier, the first entry whose subject key identifier equals it is
            // taken. Without one, an entry matches by issuer name; when the input is itself a CA
            // certificate, the entry's serial number must also equal the input's.
            for (int i = 0; i < caCerts.size(); i++) {
                CACert tempCert = caCerts.get(i);
                if (authorityKeyID != null) {
                    if (CommonUtils.compareBuffers(tempCert.getSubjectKeyIdentifier(), authorityKeyID)) {
                        foundCert = tempCert;
                        break;
                    }
                } else if (tempCert.getRFC1485().equalsIgnoreCase(caName)) {
                    if (!ASN1Utils.isCaCertificate(caCertificate)
                            || caCertificate.getInfo().getSerialNumber().equals(
                                    tempCert.getX509Certificate().getInfo().getSerialNumber())) {
                        foundCert = tempCert;
                        break;
                    }
                }
            }
            // The last TSL entry whose name equals the issuer name supplies TSL details, because
            // the loop does not break. These details are written onto the found general entry,
            // which changes it for every later caller. With no TSL entry, the general entry is
            // returned unchanged.
            if (foundCert != null) {
                CACert tslCert = null;
                for (int i = 0; i < tslCACerts.size(); i++) {
                    CACert tempCert = tslCACerts.get(i);
                    if (tempCert.getRFC1485().equalsIgnoreCase(caName)) {
                        tslCert = tempCert;
                    }
                }
                if (tslCert == null) {
                    return foundCert;
                }
                foundCert.setOnTSL(TslState.YES);
                foundCert.setTslInfoWrapper(tslCert.getTslInfoWrapper());
                foundCert.setTspServiceProviderWrapper(tslCert.getTspServiceProviderWrapper());
                return foundCert;
            }
        }
        
        // The plain scan runs when TSL matching is off or found nothing. Its name branch is the
        // same as above, but its key identifier branch treats the identifiers in table entries 29
        // and 5 as shared by several entries, so it chooses among them by validity dates.
        for (int i = 0; i < caCerts.size(); i++) {
            CACert tempCert = caCerts.get(i);
            if (authorityKeyID != null) {
                if (!CommonUtils.compareBuffers(tempCert.getSubjectKeyIdentifier(), authorityKeyID)) {
                    continue;
                }
                // several certificates may carry these key identifiers
                boolean sharedKeyId = ByteArrayUtil.toHexString(authorityKeyID).equalsIgnoreCase(strings[29])
                        || ByteArrayUtil.toHexString(authorityKeyID).equalsIgnoreCase(strings[5]);
                if (!sharedKeyId) {
                    foundCert = tempCert;
                    break;
                }
                // Entries whose notBefore is later than the certificate's are skipped, so only
                // issuer entries already valid when the certificate's validity began can be
                // chosen.
                if (caCertificate.getInfo().getNotBefore().before(
                        tempCert.getX509Certificate().getInfo().getNotBefore())) {
                    continue;
                }
                CACert bestCert = tempCert;
                // bestCert moves to the last entry in list order that has the same key identifier,
                // different encoded bytes, and a notBefore earlier than the certificate's. This
                // replacement happens only when the key identifier equals table entry 1 or 16.
                for (int j = 0; j < caCerts.size(); j++) {
                    CACert otherCert = caCerts.get(j);
                    if (CommonUtils.compareBuffers(otherCert.getSubjectKeyIdentifier(), authorityKeyID)
                            && (ByteArrayUtil.toHexString(authorityKeyID).equalsIgnoreCase(strings[1])
                                    || ByteArrayUtil.toHexString(authorityKeyID).equalsIgnoreCase(strings[16]))
                            && !ByteArrayUtil.equals(otherCert.getCertBuffer(), bestCert.getCertBuffer())
                            && caCertificate.getInfo().getNotBefore().after(
                                    otherCert.getX509Certificate().getInfo().getNotBefore())) {
                        bestCert = otherCert;
                    }
                }
                foundCert = bestCert;
                break;
            } else if (tempCert.getRFC1485().equalsIgnoreCase(caName)) {
                if (!ASN1Utils.isCaCertificate(caCertificate)
                        || caCertificate.getInfo().getSerialNumber().equals(
                                tempCert.getX509Certificate().getInfo().getSerialNumber())) {
                    foundCert = tempCert;
                    break;
                }
            }
        }
        if (foundCert != null) {
            return foundCert;
        }
        
        // As a last resort the issuer is fetched from an address in the certificate's extension. A
        // hit is appended to caCerts, so later lookups find it without another fetch.
        foundCert = loadCACertFromAddress(caCertificate);
        if (foundCert != null) {
            return foundCert;
        }
        // Failure throws CodedException with the issuer name in the message: code 1036 for a disc
        // store, 1037 otherwise.
        if (isDiscStore()) {
            throw new CodedException(MessageFormat.format(MessageManager.getMessage(strings[24]), caName), 1036);
        }
        throw new CodedException(MessageFormat.format(MessageManager.getMessage(strings[25]), caName), 1037);
    }
    
    /**
     * A null revocationValues gives null. Each option entry is base64-decoded into a CRL, and the
     * first CRL whose issuer name equals the certificate's RFC2253 subject exactly, with case, is
     * returned. Any exception, including one malformed entry, ends the search and gives null.
     */
    public static CRLRevocationInfo getCRLFromRevocationValues(RevocationValues revocationValues,
            Certificate certificate, IPublicProvider publicProvider) {
        if (revocationValues == null) {
            return null;
        }
        Options crlValues = revocationValues.getOptions();
        try {
            String subjectName = JssExtras.getRFC2253(certificate.getInfo().getSubject());
            for (int i = 0; i < crlValues.getEntries().size(); i++) {
                CertificateRevocationList crl = CertificateRevocationList.fromBytes(publicProvider.b64ToBin(
                        crlValues.getEntries().get(i).getValue()));
                String issuerName = crl.getIssuerName();
                if (issuerName.equals(subjectName)) {
                    return new CRLRevocationInfo(crl);
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Same matching as above over an already parsed list; any exception gives null.
     */
    public static CRLRevocationInfo getCRLRevocationInfo(Certificate certificate, List<CertificateRevocationList> crls) {
        try {
            String subjectName = JssExtras.getRFC2253(certificate.getInfo().getSubject());
            for (CertificateRevocationList crl : crls) {
                String issuerName = crl.getIssuerName();
                if (issuerName.equals(subjectName)) {
                    return new CRLRevocationInfo(crl);
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Collects the OCSP responses among the attributes that concern the certificate. Only type-B
     * attributes are decoded, as CertChain. An entry matches when its signer info serial bytes
     * equal the hash of the certificate's DER-encoded subject, using the digest algorithm named by
     * the signer info issuer OID. The result is never null: on an exception the trace is printed
     * and the responses gathered so far are returned.
     */
    public static ArrayList<OCSPRevocationInfo> getOCSPResponses(Certificate certificate,
                                                                 List<Record> attributes,
                                                                 IPublicProvider publicProvider) {
        ArrayList<OCSPRevocationInfo> ocspResponses = new ArrayList<OCSPRevocationInfo>();
        try {
            for (Record attribute : attributes) {
                AttributeValue attribValue = attribute.getValue();
                if (!attribValue.getType().equals(AttributeValue.TYPE_B)) {
                    continue;
                }
                ByteArrayInputStream bis = new ByteArrayInputStream(attribValue.getUnit().toByteArray());
                CertChain firstASignature = (CertChain) CertChain.getDecoder().decode(bis);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                certificate.getInfo().getSubject().encode(bos);
                byte[] subject = bos.toByteArray();
                for (int k = 0; k < firstASignature.getHeader().getEntryCount(); k++) {
                    ResponseEntry header = firstASignature.getHeader().getEntry(k);
                    SignerInfo signInfo = header.getSignerInfo();
                    byte[] hash2 = publicProvider.hashMessage(subject,
                            SupportedDigestAlgorithm.fromOid(signInfo.getIssuer().getOID()));
                    if (!CommonUtils.compareBuffers(header.getSignerInfo().getSerial().toByteArray(), hash2)) {
                        continue;
                    }
                    // The first match is stored directly. Later matches are compared with stored
                    // responses by signer: a stored response with the same signer and an earlier
                    // produced-at time is replaced by the new attribute.
                    if (ocspResponses.isEmpty()) {
                        ocspResponses.add(new OCSPRevocationInfo(attribute));
                        continue;
                    }
                    for (int i = 0; i < ocspResponses.size(); i++) {
                        AttributeValue responseValue = ocspResponses.get(i).getOcspResponse().getValue();
                        if (!responseValue.getType().equals(AttributeValue.TYPE_B)) {
                            continue;
                        }
                        bis = new ByteArrayInputStream(responseValue.getUnit().toByteArray());
                        CertChain secondASignature = (CertChain) CertChain.getDecoder().decode(bis);
                        for (int y = 0; y < secondASignature.getHeader().getEntryCount(); y++) {
                            if (ASN1Utils.matchesSigner(signInfo,
                                    secondASignature.getHeader().getEntry(y).getSignerInfo())) {
                                boolean update = ocspResponses.get(i).getProducedAt().toDate()
                                        .before(firstASignature.getHeader().getProducedAt().toDate());
                                if (update) {
                                    ocspResponses.remove(i);
                                    ocspResponses.add(new OCSPRevocationInfo(attribute));
                                    break;
                                }
                            } else {
                                ocspResponses.add(new OCSPRevocationInfo(attribute));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return ocspResponses;
    }
    
    /**
     * revocationValues must not be null, because getDetails() is called before the try block. The
     * first detail entry, base64-decoded and then parsed as a Record, whose response matches the
     * certificate by the same subject-hash test as getOCSPResponses is returned, built from the
     * raw attribute bytes. No entries, no match or any exception gives null.
     */
    public static OCSPRevocationInfo getOCSPResponseFromRevocationValues(RevocationValues revocationValues,
                                                                         Certificate certificate,
                                                                         IPublicProvider publicProvider) {
        AttributeListElement ocspResponseElement = revocationValues.getDetails();
        try {
            if (ocspResponseElement == null) {
                return null;
            }
            if (ocspResponseElement.getEntries() == null) {
                return null;
            }
            if (ocspResponseElement.getEntries().isEmpty()) {
                return null;
            }
            
            for (int i = 0; i < ocspResponseElement.getEntries().size(); i++) {
                byte[] attrBytes = publicProvider.b64ToBin(
                        ocspResponseElement.getEntries().get(i).getValue());
                AttributeValue attribValue = ((Record) ASN1Util.decode(Record.getDecoder(), attrBytes)).getValue();
                if (!attribValue.getType().equals(AttributeValue.TYPE_B)) {
                    continue;
                }
                ByteArrayInputStream bis = new ByteArrayInputStream(attribValue.getUnit().toByteArray());
                CertChain firstASignature = (CertChain) CertChain.getDecoder().decode(bis);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                certificate.getInfo().getSubject().encode(bos);
                byte[] subject = bos.toByteArray();
                for (int k = 0; k < firstASignature.getHeader().getEntryCount(); k++) {
                    ResponseEntry header = firstASignature.getHeader().getEntry(k);
                    byte[] hash2 = publicProvider.hashMessage(subject,
                            SupportedDigestAlgorithm.fromOid(header.getSignerInfo().getIssuer().getOID()));
                    boolean certsEqually = CommonUtils.compareBuffers(header.getSignerInfo().getSerial().toByteArray(), hash2);
                    if (certsEqually) {
                        return new OCSPRevocationInfo(attrBytes);
                    }
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * Builds a store that is not a disc store from parsed certificates. A CRL from crls whose
     * issuer matches the certificate's subject takes priority. Otherwise the matching OCSP
     * responses are attached. A certificate with neither is left out.
     */
    public static LocalStore prepareLocalStore(List<Certificate> certificates,
                                               List<Record> ocspResponses,
                                               List<CertificateRevocationList> crls,
                                               IPublicProvider publicProvider, byte[] xmlBytes)
                                                                            throws CodedException, IOException {
        LocalStore localStore = new LocalStore();
        localStore.setDiscStore(false);
        byte[] digest = null;
        if (xmlBytes != null) {
            digest = publicProvider.hashMessage(xmlBytes, digestAlgorithm);
        }
        for (Certificate caCertificate : certificates) {
            CRLRevocationInfo crlRevocationInfo = getCRLRevocationInfo(caCertificate, crls);
            if (crlRevocationInfo != null) {
                localStore.addCertificateWithCrl(caCertificate, crlRevocationInfo);
                continue;
            }
            ArrayList<OCSPRevocationInfo> ocspResponseInfos = getOCSPResponses(caCertificate, ocspResponses,
                    publicProvider);
            if (ocspResponseInfos != null) {
                if (!ocspResponseInfos.isEmpty()) {
                    localStore.addCertificateWithOcsp(caCertificate, ocspResponseInfos);
                }
            }
        }
        return localStore;
    }
    
    /**
     * Builds a store that is not a disc store from a parsed XML signature. A missing header throws
     * CodedException, and a header without attributes gives an empty store. Certificates come from
     * link elements, then either the references branch or the fallback branch. Any throwable,
     * checked or not, is rethrown unchanged through sneakyThrow, although the method does not
     * declare it.
     */
    public static LocalStore prepareLocalStore(RootElement root,
                                               List<Item> items,
                                               IPublicProvider publicProvider, byte[] xmlBytes)
                                                        throws CodedException, IOException {
        try {
            LocalStore localStore = new LocalStore();
            localStore.setDiscStore(false);
            
            byte[] digest = null;
            if (xmlBytes != null) {
                digest = publicProvider.hashMessage(xmlBytes, digestAlgorithm);
            }
            HeaderElement headerElement = root.getHeader();
            if (headerElement == null) {
                throw new CodedException(MessageManager.getMessage(strings[13]));
            }
            headerElement = root.getHeader();
            
            ElementGroup attributes = headerElement.getAttributes();
            if (attributes == null) {
                return localStore;
            }
            attributes = root.getHeader().getAttributes();
            
            // certificates stored together with their revocation values
            if (attributes.getLinks() != null) {
                ArrayList linkElements = root.getHeader().getAttributes().getLinks();
                for (int i = 0; i < linkElements.size(); i++) {
                    try {
                        LinkElement currentLinkElement = (LinkElement) linkElements.get(i);
                        RevocationValues revocationValues = null;
                        if (currentLinkElement.getItem() != null) {
                            revocationValues = currentLinkElement.getItem();
                        }
                        StatusElement statusElement = currentLinkElement.getStatus();
                        if (statusElement == null) {
                            continue;
                        }
                        statusElement = currentLinkElement.getStatus();
                        if (statusElement.getEntries() == null) {
                            continue;
                        }
                        
                        for (int j = 0; j < currentLinkElement.getStatus().getEntries().size(); j++) {
                            byte[] caCertData = publicProvider.b64ToBin(
                                    ((Element2) currentLinkElement.getStatus().getEntries().get(j)).getValue());
                            Certificate caCertificate =
                                    (Certificate) Certificate.getTemplate().decode(new ByteArrayInputStream(caCertData));
                            CRLRevocationInfo crlRevocationInfo = getCRLFromRevocationValues(
                                    revocationValues, caCertificate, publicProvider);
                            if (crlRevocationInfo != null) {
                                localStore.addCACertWithCrl(caCertData, crlRevocationInfo);
                                continue;
                            }
                            OCSPRevocationInfo caOcspRevocationInfo = getOCSPResponseFromRevocationValues(
                                    revocationValues, caCertificate, publicProvider);
                            if (caOcspRevocationInfo != null) {
                                ArrayList<OCSPRevocationInfo> revocationInfoList = new ArrayList<OCSPRevocationInfo>();
                                revocationInfoList.add(caOcspRevocationInfo);
                                localStore.addCACertWithOcsp(caCertData, revocationInfoList);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            attributes = root.getHeader().getAttributes();
            
            // When a references element exists this branch always returns, even if it has no
            // entries. Certificates from the header status and from every item's values are
            // gathered into two lists that share indexes. Certificates whose hash equals the XML
            // hash are left out.
            ReferenceElement references = attributes.getReferences();
            if (references != null) {
                if (references.getEntries() != null) {
                    List<byte[]> certificates = new ArrayList<byte[]>();
                    List<byte[]> certificateDigests = new ArrayList<byte[]>();
                    StatusElement certificateValues = root.getHeader().getAttributes().getStatus();
                    if (certificateValues != null) {
                        for (int j = 0; j < certificateValues.getEntries().size(); j++) {
                            byte[] caCertData = publicProvider.b64ToBin(
                                    ((Element2) certificateValues.getEntries().get(j)).getValue());
                            byte[] certDigest = publicProvider.hashMessage(caCertData, digestAlgorithm);
                            if (!CommonUtils.compareBuffers(digest, certDigest)
                                    && !certificateDigests.contains(certDigest)) {
                                certificates.add(caCertData);
                                certificateDigests.add(certDigest);
                            }
                        }
                    }
                    
                    for (Item currentItem : items) {
                        if (currentItem != null) {
                            if (currentItem.getValues() != null) {
                                for (int j = 0; j < currentItem.getValues().size(); j++) {
                                    byte[] caCertData = publicProvider.b64ToBin(
                                            currentItem.getValues().get(j).getValue());
                                    byte[] certDigest = publicProvider.hashMessage(caCertData, digestAlgorithm);
                                    if (!CommonUtils.compareBuffers(digest, certDigest)
                                            && !certificateDigests.contains(certDigest)) {
                                        certificates.add(caCertData);
                                        certificateDigests.add(certDigest);
                                    }
                                }
                            }
                        }
                    }
                    
                    ParsedRecord footer = root.getHeader().getAttributes().getFooter();
                    // With both footer and summary present, each certificate gets its CRL or OCSP
                    // data. A CA certificate with neither gets a CRL info with no address, and a
                    // non-CA certificate with neither is not added. Without footer or summary,
                    // every certificate is added with that addressless CRL info.
                    for (int i = 0; i < certificateDigests.size(); i++) {
                        byte[] certData = certificates.get(i);
                        Certificate certificate = (Certificate) ASN1Util.decode(Certificate.getTemplate(), certData);
                        if (footer != null) {
                            RevocationValues revocationValues = root.getHeader().getAttributes().getSummary();
                            if (revocationValues != null) {
                                CRLRevocationInfo crlRevocationInfo = getCRLFromRevocationValues(
                                        revocationValues, certificate, publicProvider);
                                OCSPRevocationInfo ocspRevocationInfo = null;
                                if (crlRevocationInfo != null) {
                                    localStore.addCertificateWithCrl(certificate, crlRevocationInfo);
                                } else {
                                    ocspRevocationInfo = getOCSPResponseFromRevocationValues(
                                            revocationValues, certificate, publicProvider);
                                    if (ocspRevocationInfo != null) {
                                        ArrayList<OCSPRevocationInfo> ocspResponses = new ArrayList<OCSPRevocationInfo>();
                                        ocspResponses.add(ocspRevocationInfo);
                                        localStore.addCACertWithOcsp(certData, ocspResponses);
                                    }
                                }
                                if (crlRevocationInfo == null && ocspRevocationInfo == null
                                        && ASN1Utils.isCaCertificate(certificate)) {
                                    localStore.addCACertWithCrl(certData,
                                            new CRLRevocationInfo((String) null, new ArrayList<String>()));
                                }
                            }
                        }
                        if (footer == null || root.getHeader().getAttributes().getSummary() == null) {
                            localStore.addCACertWithCrl(certData, new CRLRevocationInfo((String) null, new ArrayList<String>()));
                        }
                    }
                }
                return localStore;
            }
            
            // The fallback branch adds every item certificate first, with an addressless CRL info.
            // Because later inserts keep existing equal entries, a header status certificate that
            // also appears among the items keeps that empty info even when the summary has a CRL
            // or OCSP match for it.
            StatusElement certificateValues = root.getHeader().getAttributes().getStatus();
            RevocationValues revocationValues = root.getHeader().getAttributes().getSummary();
            
            for (Item currentItem : items) {
                if (items != null && currentItem.getValues() != null) {
                    for (int j = 0; j < currentItem.getValues().size(); j++) {
                        byte[] caCertData = publicProvider.b64ToBin(
                                currentItem.getValues().get(j).getValue());
                        byte[] caCertDigest = publicProvider.hashMessage(caCertData, digestAlgorithm);
                        boolean isEqual = CommonUtils.compareBuffers(digest, caCertDigest);
                        if (!isEqual) {
                            localStore.addCACertWithCrl(caCertData,
                                    new CRLRevocationInfo((String) null, new ArrayList<String>()));
                        }
                    }
                }
            }
            // Header status certificates are added only when summary revocation values exist. The
            // CRL or OCSP preference is the same as in the other branches, and so is the rule that
            // only CA certificates are added without revocation data.
            if (certificateValues != null && revocationValues != null) {
                for (int k = 0; k < certificateValues.getEntries().size(); k++) {
                    byte[] caCertData = publicProvider.b64ToBin(
                            ((Element2) certificateValues.getEntries().get(k)).getValue());
                    byte[] caCertDigest = publicProvider.hashMessage(caCertData, digestAlgorithm);
                    Certificate certificate =
                            (Certificate) Certificate.getTemplate().decode(new ByteArrayInputStream(caCertData));
                    boolean digestEquals = CommonUtils.compareBuffers(digest, caCertDigest);
                    if (!digestEquals) {
                        CRLRevocationInfo crlRevocationInfo = getCRLFromRevocationValues(revocationValues,
                                certificate, publicProvider);
                        OCSPRevocationInfo ocspRevocationInfo = null;
                        if (crlRevocationInfo != null) {
                            localStore.addCACertWithCrl(caCertData, crlRevocationInfo);
                        } else {
                            ocspRevocationInfo = getOCSPResponseFromRevocationValues(revocationValues,
                                    certificate, publicProvider);
                            if (ocspRevocationInfo != null) {
                                ArrayList<OCSPRevocationInfo> ocspResponses = new ArrayList<OCSPRevocationInfo>();
                                ocspResponses.add(ocspRevocationInfo);
                                localStore.addCACertWithOcsp(caCertData, ocspResponses);
                            }
                        }
                        if (crlRevocationInfo == null && ocspRevocationInfo == null
                                && ASN1Utils.isCaCertificate(certificate)) {
                            localStore.addCACertWithCrl(caCertData,
                                    new CRLRevocationInfo((String) null, new ArrayList<String>()));
                        }
                    }
                }
            }
            return localStore;
        } catch (Throwable thrown) {
            throw LocalStore.<RuntimeException>sneakyThrow(thrown);
        }
    }
    
    /**
     * Adds the certificates carried by the signature's values to an existing store and fills in
     * missing addresses from their extensions. Certificates whose hash equals the XML hash are not
     * added in the first pass. An exception outside the per-certificate lookup is printed and
     * stops the remaining processing.
     */
    public static void updateLocalStorewWithX509Data(LocalStore localStore,
                                                     List<Item> signatureElements,
                                                     byte[] xmlBytes) {
        PublicProvider publicProvider = new PublicProvider();
        byte[] digest = null;
        try {
            if (xmlBytes != null) {
                digest = publicProvider.hashMessage(xmlBytes, digestAlgorithm);
            }
            if (signatureElements == null) {
                return;
            }
            for (Item signatureElement : signatureElements) {
                if (signatureElement.getValues() == null) {
                    continue;
                }
                for (int i = 0; i < signatureElement.getValues().size(); i++) {
                    byte[] caCertData = publicProvider.b64ToBin(
                            signatureElement.getValues().get(i).getValue());
                    byte[] caCertFingerprint = publicProvider.hashMessage(caCertData, digestAlgorithm);
                    if (!CommonUtils.compareBuffers(digest, caCertFingerprint)) {
                        localStore.addCACertWithCrl(caCertData,
                                new CRLRevocationInfo((String) null, new ArrayList<String>()));
                    }
                    List crlValues = null;
                    Extension extension = ((Certificate) ASN1Util.decode(Certificate.getTemplate(), caCertData))
                            .getInfo().getExtension(new OBJECT_IDENTIFIER(strings[4]));
                    if (extension != null) {
                        crlValues = X509Helper.extractSubjectUris(extension);
                    }
                    // The entry built here equals the one added just above, and insertion keeps
                    // the existing entry. It therefore takes effect only when the earlier add was
                    // skipped because the hashes matched. The first URI is used as the CRL
                    // address.
                    if (crlValues != null) {
                        localStore.addCACertWithCrl(caCertData,
                                new CRLRevocationInfo((String) crlValues.get(0), new ArrayList<String>()));
                    }
                }
                // The second pass looks up each certificate's issuer entry through getCACert. When
                // that entry has no CRL address, the first URIs from this certificate's extensions
                // at table entries 4 and 7 are written onto it, and replaceCACert moves it to the
                // end of the list. A failed lookup or an empty URI list is silently skipped.
                for (int i = 0; i < signatureElement.getValues().size(); i++) {
                    byte[] caCertData = publicProvider.b64ToBin(
                            signatureElement.getValues().get(i).getValue());
                    Certificate caCertificate =
                            (Certificate) ASN1Util.decode(Certificate.getTemplate(), caCertData);
                    try {
                        CACert caCertFromX509Data = localStore.getCACert(caCertificate);
                        String crlAddressFromStore = caCertFromX509Data.getCrlRevocationInfo().getCRLAddress();
                        if (crlAddressFromStore == null) {
                            Extension extension = caCertificate.getInfo().getExtension(
                                    new OBJECT_IDENTIFIER(strings[4]));
                            if (extension != null) {
                                List crlValues = X509Helper.extractSubjectUris(extension);
                                if (crlValues != null) {
                                    caCertFromX509Data.setCrlRevocationInfo(new CRLRevocationInfo(
                                            (String) crlValues.get(0), new ArrayList<String>()));
                                    localStore.replaceCACert(caCertFromX509Data);
                                }
                            }
                            extension = caCertificate.getInfo().getExtension(new OBJECT_IDENTIFIER(strings[7]));
                            if (extension != null) {
                                List ocspValues = X509Helper.extractAuthorityUris(extension);
                                if (ocspValues != null) {
                                    caCertFromX509Data.setOcspResponderAddress((String) ocspValues.get(0));
                                    localStore.replaceCACert(caCertFromX509Data);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // certificates that cannot be resolved are left unchanged
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Looks up the signer info for a trust list service by the country issuer name. The
     * certificate is decoded from the signer config's third value. Its CRL address is the first
     * URI of the extension at table entry 4, or the config's seventh value if there is none. Its
     * OCSP address is the first URI of the extension at table entry 7, if any.
     */
    private static void addTSLEntryCerts(LocalStore localStore, Name countryCodeIssuer,
                                         TrustStatusList currentService,
                                         TrustListManager trustListManager, Date signDate) {
        try {
            SessionState currentSignerInfo = null;
            if (currentService != null) {
                currentSignerInfo =
                        trustListManager.findSignerInfo(currentService, countryCodeIssuer, null, signDate);
            }
            
            if (currentSignerInfo != null) {
                IPublicProvider publicProvider = new PublicProvider();
                String caCertBase64 = currentSignerInfo.getConfig().getThird();
                Certificate caCertificate = (Certificate) ASN1Util.decode(
                        Certificate.getTemplate(), publicProvider.b64ToBin(caCertBase64));
                List<String> crlValues = null;
                List<String> ocspResponderInfos = null;
                
                Extension extension = caCertificate.getInfo().getExtension(new OBJECT_IDENTIFIER(strings[4]));
                Extension extension2 = caCertificate.getInfo().getExtension(new OBJECT_IDENTIFIER(strings[7]));
                if (extension != null) {
                    crlValues = X509Helper.extractSubjectUris(extension);
                }
                if (extension2 != null) {
                    ocspResponderInfos = X509Helper.extractAuthorityUris(extension2);
                }
                String crlResponder;
                if (crlValues != null && !crlValues.isEmpty()) {
                    crlResponder = crlValues.get(0);
                } else {
                    crlResponder = currentSignerInfo.getConfig().getSeventh();
                }
                
                String ocspResponderAddress = null;
                if (ocspResponderInfos != null && !ocspResponderInfos.isEmpty()) {
                    ocspResponderAddress = ocspResponderInfos.get(0);
                }
                
                CACert caCertFromTSL = CACert.generateCACert(publicProvider.b64ToBin(caCertBase64),
                        new CRLRevocationInfo(crlResponder, null), ocspResponderAddress);
                // The entry is marked as on the TSL and carries its service and provider details.
                // It is added to the general list without replacing, and to the TSL list with
                // replacing. A non-CA certificate then starts the chain walk in
                // addTSLCertificateCerts.
                caCertFromTSL.setOnTSL(TslState.YES);
                caCertFromTSL.setTspServiceProviderWrapper(currentSignerInfo);
                caCertFromTSL.setTslInfoWrapper(trustListManager.createServiceInfo(currentService));
                localStore.addCACert(caCertFromTSL, false);
                localStore.addCACertToTSLStore(caCertFromTSL, true);
                if (!ASN1Utils.isCaCertificate(caCertificate)) {
                    addTSLCertificateCerts(localStore, caCertificate, currentService, trustListManager, signDate);
                }
            } else {
                Log.log(MessageFormat.format(MessageManager.getMessage(strings[20]),
                        JssExtras.getRFC2253(countryCodeIssuer)));
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println(e.getMessage());
        }
    }
    
    /**
     * Like addTSLEntryCerts, but the signer info is found from the issuer certificate passed in,
     * and the CRL and OCSP URIs come from that certificate's extensions at table entries 9 and 28,
     * not from the certificate found on the list. The walk recurses while the found certificate is
     * not a CA. It ends when no signer info is found, a CA certificate is reached, or an exception
     * occurs, which is printed.
     */
    private static void addTSLCertificateCerts(LocalStore localStore, Certificate javaNameIssuer,
            TrustStatusList currentService, TrustListManager trustListManager, Date signDate) {
        try {
            List<String> crlValues = null;
            List<String> ocspResponderInfos = null;
            Extension extension = javaNameIssuer.getInfo().getExtension(new OBJECT_IDENTIFIER(strings[9]));
            Extension extension2 = javaNameIssuer.getInfo().getExtension(new OBJECT_IDENTIFIER(strings[28]));
            if (extension != null) {
                crlValues = X509Helper.extractSubjectUris(extension);
            }
            if (extension2 != null) {
                ocspResponderInfos = X509Helper.extractAuthorityUris(extension2);
            }
            
            SessionState currentSignerInfo = null;
            if (currentService != null) {
                currentSignerInfo = trustListManager.findSignerInfo(currentService, null, javaNameIssuer, signDate);
            }
            if (currentSignerInfo != null) {
                String crlResponder;
                if (crlValues != null && !crlValues.isEmpty()) {
                    crlResponder = crlValues.get(0);
                } else {
                    crlResponder = currentSignerInfo.getConfig().getSeventh();
                }
                String ocspResponderAddress = null;
                if (ocspResponderInfos != null && !ocspResponderInfos.isEmpty()) {
                    ocspResponderAddress = ocspResponderInfos.get(0);
                }
                IPublicProvider publicProvider = new PublicProvider();
                String caCertBase64 = currentSignerInfo.getConfig().getThird();
                Certificate caCertificate = (Certificate) ASN1Util.decode(
                        Certificate.getTemplate(), publicProvider.b64ToBin(caCertBase64));
                CACert caCertFromTSL = CACert.generateCACert(publicProvider.b64ToBin(caCertBase64),
                        new CRLRevocationInfo(crlResponder, null), ocspResponderAddress);
                caCertFromTSL.setOnTSL(TslState.YES);
                caCertFromTSL.setTspServiceProviderWrapper(currentSignerInfo);
                caCertFromTSL.setTslInfoWrapper(trustListManager.createServiceInfo(currentService));
                localStore.addCACert(caCertFromTSL, false);
                localStore.addCACertToTSLStore(caCertFromTSL, true);
                if (!ASN1Utils.isCaCertificate(caCertificate)) {
                    addTSLCertificateCerts(localStore, caCertificate, currentService, trustListManager, signDate);
                }
            } else {
                Log.log(MessageFormat.format(MessageManager.getMessage(strings[14]),
                        JssExtras.getRFC2253(javaNameIssuer.getInfo().getIssuer())));
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println(e.getMessage());
        }
    }
    
    /**
     * Fetches issuer certificates from the first URI in the extension at table entry 7 and strips
     * PEM markers if present. If the address ends with none of the suffixes in table entries 19,
     * 15 and 23, the data is one certificate. Otherwise it is parsed as PKCS#7 signed data, every
     * certificate in it is added, and the first is returned.
     */
    private CACert loadCACertFromAddress(Certificate caCert) {
        Extension extension = caCert.getInfo().getExtension(new OBJECT_IDENTIFIER(strings[7]));
        if (extension == null) {
            return null;
        }
        List caCrlIssuers = X509Helper.extractCrlUris(extension);
        if (caCrlIssuers.size() <= 0) {
            return null;
        }
        try {
            String crlAddress = (String) caCrlIssuers.get(0);
            byte[] caCertData = decodePem(DataReader.readData(new URI((String) caCrlIssuers.get(0))));
            if (!crlAddress.toLowerCase().endsWith(strings[19])
                    && !crlAddress.toLowerCase().endsWith(strings[15])
                    && !crlAddress.toLowerCase().endsWith(strings[23])) {
                CACert newTaCert = createCACert(
                        (Certificate) ASN1Util.decode(Certificate.getTemplate(), caCertData), caCertData);
                // These appends bypass addCACert, so no duplicate check is made and no
                // qualifying-root flag is set.
                caCerts.add(newTaCert);
                return newTaCert;
            }
            
            ContentInfo caCertContentInfo = (ContentInfo) ASN1Util.decode(ContentInfo.getTemplate(), caCertData);
            SignedData pkcs7SignedData = (SignedData) caCertContentInfo.getInterpretedContent();
            SET caCertSequence = pkcs7SignedData.getCertificates();
            CACert newCaCert = null;
            for (int i = 0; i < caCertSequence.size(); i++) {
                if (caCertSequence.elementAt(i) instanceof Certificate) {
                    Certificate caX509Cert = (Certificate) caCertSequence.elementAt(i);
                    CACert loadedCert = createCACert(caX509Cert, ASN1Util.encode(caX509Cert));
                    if (newCaCert == null) {
                        newCaCert = loadedCert;
                    }
                    caCerts.add(loadedCert);
                }
            }
            return newCaCert;
        } catch (Exception e) {
            // Any fetch, decode or parse failure is printed and gives null, so getCACert goes on
            // to throw its not-found error.
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Takes the first URI from the extension at table entry 4 as the CRL address and the first
     * from table entry 7 as the OCSP address. Either is null when its extension is absent or
     * empty.
     */
    private CACert createCACert(Certificate certificate, byte[] certificateData)
                                                        throws CodedException {
        List br = new ArrayList<String>();
        List ass = new ArrayList<String>();
        
        Extension extension = certificate.getInfo().getExtension(new OBJECT_IDENTIFIER(strings[4]));
        Extension extension2 = certificate.getInfo().getExtension(new OBJECT_IDENTIFIER(strings[7]));
        if (extension != null) {
            br = X509Helper.extractSubjectUris(extension);
        }
        if (extension2 != null) {
            ass = X509Helper.extractAuthorityUris(extension2);
        }
        String crl = null;
        if (br != null && !br.isEmpty()) {
            crl = (String) br.get(0);
        }
        
        String ocsp = null;
        if (ass != null && !ass.isEmpty()) {
            ocsp = (String) ass.get(0);
        }
        return CACert.generateCACert(certificateData, new CRLRevocationInfo(crl, null), ocsp);
    }
    
    /**
     * Walks trust list entries starting from the service found for this certificate's issuer. It
     * is skipped only when the certificate is a TSL certificate and the omit setting is on.
     * Failures are printed and leave the store as it was.
     */
    public static void buildFromTSL(LocalStore localStore, Certificate caCert, Date signDate) {
        boolean skip = ASN1Utils.isTslCertificate(caCert);
        if (skip) {
            if (!ASN1Utils.isTslCertificate(caCert)) {
                return;
            }
            skip = SdkSettings.isOmitTSLforPoland();
        }
        if (skip) {
            return;
        }
        try {
            TrustListManager trustListManager = TrustListManager.getInstance(localStore);
            addTSLCertificateCerts(localStore, caCert, trustListManager.findByIssuer(caCert), trustListManager,
                    signDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Starts from the trust list service for the issuer's country. It is skipped only when the
     * country name equals table entry 30, ignoring case, and the omit setting is on. Failures are
     * printed.
     */
    public static void buildFromTSL(LocalStore localStore,
                                    Name currentCertIssuerName,
                                    Date signDate) {
        try {
            boolean skip = false;
            if (currentCertIssuerName != null) {
                if (JssExtras.getCountryName(currentCertIssuerName).equalsIgnoreCase(strings[30])) {
                    skip = true;
                }
            }
            if (skip) {
                skip = SdkSettings.isOmitTSLforPoland();
            }
            if (skip) {
                return;
            }
            TrustListManager trustListManager = TrustListManager.getInstance(localStore);
            addTSLEntryCerts(localStore, currentCertIssuerName,
                    trustListManager.findByCountry(JssExtras.getCountryName(currentCertIssuerName)),
                    trustListManager, signDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Writes the opening element from table entry 6, each general entry with its list index, then
     * the closing element. The general list is sorted in place first, so the store's order changes
     * as a side effect. TSL entries are not written.
     */
    public byte[] toXML(String padding) throws Exception {
        XmlWriter2 writer = new XmlWriter2("", padding);
        writer.writeIndentedLine(strings[6], true);
        Collections.sort(caCerts);
        for (int i = 0; i < caCerts.size(); i++) {
            CACert cert = caCerts.get(i);
            writer.writeRawBytes(cert.toXML(padding, true, i));
        }
        writer.writeElement(strings[26]);
        return writer.toByteArray();
    }
    
    /**
     * Only child nodes whose local name equals table entry 22 are decoded as CACert. Text and
     * other nodes with a null local name are skipped. Entries are added with replacement, so a
     * later equal entry wins. The result is a disc store with an empty TSL list.
     */
    public static LocalStore decode(Node xmlIds) throws XmlException, CodedException {
        LocalStore localStore = new LocalStore();
        NodeList children = xmlIds.getChildNodes();
        CACert newCACert;
        for (int i = 0; i < children.getLength(); i++) {
            String name = children.item(i).getLocalName();
            if (name == null) {
                continue;
            }
            if (name.equals(strings[22])) {
                Node child = children.item(i);
                newCACert = CACert.decode(child);
                localStore.addCACert(newCACert, true);
            }
        }
        return localStore;
    }
    
    /**
     * With a lock array present, data lacking the marker in table entry 18 is returned unchanged,
     * and otherwise the marker in table entry 8 is removed. Without a lock array, the entry-18
     * marker is removed with no presence check. Then the first entry-2 match and all entry-0 regex
     * matches are removed, and the rest is base64-decoded.
     */
    private static byte[] decodePem(byte[] caCertData) {
        byte[] decoded = caCertData;
        String dataString = new String(caCertData);
        NodeHolder[] lockObject = getLocks();
        String str = dataString;
        String indexer = strings[18];
        if (lockObject != null) {
            if (str.indexOf(indexer) < 0) {
                return decoded;
            }
            str = dataString;
            indexer = strings[8];
        }
        
        String strippedData = str.replaceFirst(indexer, "")
                .replaceFirst(strings[2], "").replaceAll(strings[0], "").trim();
        decoded = Base64Helper.decode(strippedData);
        return decoded;
    }
    
    /**
     * Checks today's trust list for the certificate, using a fresh store for the trust list
     * manager. It returns the signer info, or null when no service or signer is found or an
     * exception occurs; the exception message is printed to standard error.
     */
    public static SessionState isCaCertOnTSL(CACert caCert) {
        try {
            Certificate caCertX509 = caCert.getX509Certificate();
            TrustListManager trustListManager = TrustListManager.getInstance(new LocalStore());
            TrustStatusList caCertService = trustListManager.findByIssuer(caCertX509);
            if (caCertService == null) {
                return null;
            }
            
            SessionState caCertSignerInfo = trustListManager.findSignerInfo(caCertService, null, caCertX509,
                    new Date());
            if (caCertSignerInfo == null) {
                return null;
            }
            
            return caCertSignerInfo;
            
        } catch (Exception e) {
            System.err.print(e.getMessage());
        }
        return null;
    }
    
    /**
     * Reads the PKCS#7 file named by table entry 27 and prints the RFC2253 issuer name of each
     * certificate it contains.
     */
    public static void main(String[] args) throws Exception {
        byte[] tslCertBytes = DataReader.readFromFile(strings[27]);
        
        ContentInfo contentInfo = (ContentInfo) ASN1Util.decode(ContentInfo.getTemplate(), tslCertBytes);
        SignedData signedInfo = (SignedData) contentInfo.getInterpretedContent();
        SET caCertSequence = signedInfo.getCertificates();
        for (int i = 0; i < caCertSequence.size(); i++) {
            if (caCertSequence.elementAt(i) instanceof Certificate) {
                Certificate x509Certificate = (Certificate) caCertSequence.elementAt(i);
                System.out.println(JssExtras.getRFC2253(x509Certificate.getInfo().getIssuer()));
            }
        }
    }
    
    // rethrows checked exceptions that the calling method does not declare
    @SuppressWarnings("unchecked")
    private static <X extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws X {
        // The cast to X is erased at run time, so the original throwable propagates as it is. The
        // RuntimeException return type lets callers write throw and satisfy definite-return
        // checks.
        throw (X) thrown;
    }
}
