/*
 * Holds one X.509 certificate together with where its private key lives, and derives display,
 * usage and classification data from it. The certificate enters as PEM or DER bytes, or as a
 * parsed JSS Certificate. PEM is turned into DER first, and then loadFromCertificate fills the
 * names, serial, validity, signature algorithm and usage. Its last step, setCertDecoded, adds key
 * size, key-usage bits and the authority key identifier. Qualification comes from an
 * IQualifyingCertificate, and unlocking from an ILockedPrivateProvider; getCertificateType
 * combines both with the parsed data. OIDs and XML or dump text fragments are taken from a static
 * string table built once when the class loads.
 */
package pl.com.galmelix.crypto.provider;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.BIT_STRING;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.pkix.cert.Certificate;
import org.mozilla.jss.pkix.cert.Extension;
import org.mozilla.jss.pkix.primitive.Name;

import pl.com.galmelix.asn1.ASN1Utils;
import pl.com.galmelix.asn1.JssExtras;
import pl.com.galmelix.asn1.AuthorityKeyIdentifier;
import pl.com.galmelix.crypto.common.utils.CommonUtils;
import pl.com.galmelix.crypto.library.CertificateUsage;
import pl.com.galmelix.crypto.library.SupportedCertificateType;
import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.library.SupportedSignatureAlgorithm;
import pl.com.galmelix.crypto.provider.hardware.HardwareSession;
import pl.com.galmelix.crypto.provider.interfaces.ILockedPrivateProvider;
import pl.com.galmelix.crypto.provider.interfaces.IPrivateProvider;
import pl.com.galmelix.crypto.provider.interfaces.IQualifyingCertificate;
import pl.com.galmelix.util.ByteArrayUtil;
import pl.com.galmelix.util.base64.Base64Helper;
import pl.com.galmelix.xml.NodeHolder;

public class KeyCertInfo {

    /**
     * Checks run in a fixed priority order, so the first match wins. For example, an entry that is
     * locked and also has qualified set to TRUE reports LOCKED. An entry with no parsed
     * certificate reports NON_DETERMINED before any qualification flag is looked at.
     */
    public SupportedCertificateType getCertificateType(){

        if(isLocked())
            return SupportedCertificateType.LOCKED;

        if(getCertDecoded()==null)
            return SupportedCertificateType.NON_DETERMINED;

        if(isQualified())
            return SupportedCertificateType.QUALIFIED;

        if(ASN1Utils.isPersonalCertificate(getCertDecoded()))
            return SupportedCertificateType.NONQUALIFIED_OSOBISTY;

        if(isQualifiedNonDetermined())
            return SupportedCertificateType.QUALIFIED_NON_CONFIRMED;

        return SupportedCertificateType.NONQUALIFIED;

    }
    private String certOrigin;

    public String getCertOrigin() {
        return certOrigin;
    }

    public void setCertOrigin(String certOrigin) {
        this.certOrigin = certOrigin;
    }

    private int capiImpType;

    public int getCapiImpType() {
        return capiImpType;
    }

    public void setCapiImpType(int capiImpType) {
        this.capiImpType = capiImpType;
    }

    private String capiProviderName;

    public String getCapiProviderName() {
        return capiProviderName;
    }

    public void setCapiProviderName(String capiProviderName) {
        this.capiProviderName = capiProviderName;
    }

    private String capiContainerName;

    public String getCapiContainerName() {
        return capiContainerName;
    }

    public void setCapiContainerName(String certContainerId) {
        this.capiContainerName = certContainerId;
    }

    private int capiProviderType;

    public int getCapiProviderType() {
        return capiProviderType;
    }

    public void setCapiProviderType(int capiProviderType) {
        this.capiProviderType = capiProviderType;
    }

    private int capiKeySpec;

    public int getCapiKeySpec() {
        return capiKeySpec;
    }

    public void setCapiKeySpec(int capiKeySpec) {
        this.capiKeySpec = capiKeySpec;
    }


    private Name subjectName;
    private Name issuerName;

    public Name getSubjectName() {
        return subjectName;
    }

    public Name getIssuerName() {
        return issuerName;
    }


    private String signatureAlgorithm;
    private CertificateUsage certUsage;
    private byte[] cert;
    private byte[] certID;
    private long slotID;
    private String slotName;
    private long session;
    private long signatureKey;
    private String moduleSerialNumber;
    private String reserved;
    private String commonName;
    private String organizationName;
    private int keySize;
    private String keyAlgorithm;
    private String authorityKeyIdentifier;
    private IPrivateProvider privateProvider;
    private ILockedPrivateProvider lockedPrivateProvider;
    private IQualifyingCertificate qualifyingCertificate;
    private Certificate certDecoded = null;
    private String basicIssuer;
    private String basicSubject;
    private String serial;
    private Date validityNotBefore;
    private Date validityNotAfter;
    private String extendedIssuer;
    private String extendedSubject;
    private Boolean qualified;
    private boolean qualifiedNonDetermined;
    private boolean locked;
    private boolean keyEncipherment;
    private List<String> keyUsageNames;
    private List<Integer> keyUsageIds;
    private boolean forSignature;
    private boolean forEnciperent;

    public boolean hasLockedPrivateprovider() {
        if (lockedPrivateProvider != null) {
            return true;
        }
        return false;
    }

    public String getSlotName() {
        return slotName;
    }

    public void setSlotName(String slotName) {
        this.slotName = slotName;
    }

    public long getSignatureKey() {
        return signatureKey;
    }

    public void setSignatureKey(long key) {
        this.signatureKey = key;
    }

    public long getSession() {
        return session;
    }

    public void setSession(long sessionObj) {
        this.session = sessionObj;
    }

    public byte[] getCert() {
        return cert;
    }

    /**
     * Stores the DER form, not the input, so getCert never returns PEM text. this.cert is replaced
     * before parsing. If the bytes are not valid BER, the exception leaves the new bytes stored
     * while the derived fields keep their earlier values.
     */
    public void setCert(byte[] cert) throws InvalidBERException {

        this.cert = decodePem(cert);
        loadFromCertificate((Certificate) ASN1Utils.decode(Certificate.getTemplate(), this.cert));
    }

    /**
     * Input without the marker string is returned unchanged and treated as DER. Otherwise two
     * fragments are removed once each, and a third is removed everywhere. replaceAll treats that
     * third fragment as a regular expression. The rest is trimmed and Base64-decoded. The bytes
     * become a String with the platform default charset.
     */
    private static byte[] decodePem(byte[] cert) {

        String certfromBase64 = new String(cert);
        if (certfromBase64.indexOf(strings[26]) < 0) {
            return cert;
        }
        certfromBase64 = certfromBase64.replaceFirst(strings[35], "");
        certfromBase64 = certfromBase64.replaceFirst(strings[42], "").replaceAll(strings[30], "");
        certfromBase64 = certfromBase64.trim();
        cert = Base64Helper.decode(certfromBase64);
        return cert;
    }

    public byte[] getCertID() {
        return certID;
    }

    public void setCertID(byte[] certID) {
        this.certID = certID;
    }

    public long getSlotID() {
        return slotID;
    }

    public void setSlotID(long slotID) {
        this.slotID = slotID;
    }

    public Certificate getCertDecoded() {
        return certDecoded;
    }

    /**
     * Key size is filled only for keys whose modulus can be read through RSAPublicKeySpec, as its
     * bit length; a 2048-bit modulus gives keySize 2048. For other algorithms keySize keeps its
     * earlier value, 0 by default. Any exception is printed and swallowed. That skips the steps
     * after it, so a key that fails to parse also leaves key usage and the authority key
     * identifier unloaded.
     */
    public void setCertDecoded(Certificate certDecoded) {
        this.certDecoded = certDecoded;
        try {
            PublicKey pubKey = new PublicProvider().parsePublicKey(certDecoded
                    .getInfo().getSubjectPublicKeyInfo());
            if (pubKey.getAlgorithm().equals(strings[22])) {
                BigInteger mod = KeyFactory.getInstance(strings[37]).getKeySpec(pubKey, RSAPublicKeySpec.class).getModulus();
                keySize = mod.bitLength();
                keyAlgorithm = certDecoded.getInfo().getSubjectPublicKeyInfo().getAlgorithm();
            } else {
                keyAlgorithm = certDecoded.getInfo().getSubjectPublicKeyInfo().getAlgorithm();
            }
            loadKeyUsage(certDecoded);
            loadAuthorityKeyId(certDecoded);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * qualified is three-state: null means no answer was obtained, and TRUE or FALSE is the
     * checker's result.
     */
    public Boolean getQualified() {
        return qualified;
    }

    public void setQualified(Boolean qualified) {
        this.qualified = qualified;
    }

    /**
     * True only for Boolean.TRUE. A null value makes both this and isNonQualified return false.
     */
    public boolean isQualified() {
        return ((getQualified() != null) && (getQualified()));
    }

    public boolean isNonQualified() {
        return ((getQualified() != null) && (!getQualified()));
    }

    public boolean isQualifiedNonDetermined() {
        return qualifiedNonDetermined;
    }

    public void setQualifiedNonDetermined(boolean qualifiedNonDetermined) {
        this.qualifiedNonDetermined = qualifiedNonDetermined;
    }

    /**
     * Defaults mark an entry with no certificate loaded: empty strings for text fields, null
     * dates, and -1 for session and signatureKey. -1 is also the value updateTokenInfo restores
     * for cached entries. keyUsageIds starts as an empty list so hasKeyUsageId works before any
     * certificate is loaded.
     */
    public KeyCertInfo() {
        this.cert = null;
        this.certID = null;
        this.slotID = 0;
        this.slotName = null;
        this.session = -1L;
        this.signatureKey = -1L;
        this.moduleSerialNumber = "";
        this.reserved = null;
        this.commonName = "";
        this.organizationName = "";
        this.keySize = 0;
        this.keyAlgorithm = "";
        this.authorityKeyIdentifier = "";
        this.lockedPrivateProvider = null;
        this.qualifyingCertificate = null;
        this.basicIssuer = "";
        this.basicSubject = "";
        this.serial = "";
        this.validityNotBefore = null;
        this.validityNotAfter = null;
        this.extendedIssuer = null;
        this.extendedSubject = null;
        this.qualified = null;
        this.qualifiedNonDetermined = false;
        this.locked = false;
        this.keyEncipherment = false;
        this.subjectName = null;
        this.issuerName = null;
        this.keyUsageNames = null;
        this.keyUsageIds = new ArrayList<Integer>();
        this.signatureAlgorithm = null;
        this.certUsage = CertificateUsage.SIGNATURES;
        this.forSignature = false;
        this.forEnciperent = false;
        // Shares the static guardState array across all instances; it is replaced only when
        // NodeHolder has no root path.
        if (NodeHolder.getRootPath() == null) {
            setGuardState(new NodeHolder[2]);
        }
    }

    /**
     * Reads bit 2 of the key-usage bit string. It returns false when the extension is absent or
     * the string holds fewer than three bits. Bits {true, false, true} give true, and bits {true,
     * true} give false. Malformed extension bytes throw InvalidBERException.
     */
    public static boolean checkCertKeyEncipherment(Certificate certDecoded) throws InvalidBERException {
        Extension ext = certDecoded.getInfo().getExtension(new OBJECT_IDENTIFIER(strings[12]));
        if (ext == null) {
            return false;
        }
        ASN1Value ext1 = ASN1Util.decode(BIT_STRING.getTemplate(), ext.getExtnValue().toByteArray());

        boolean[] keyUsage = ((BIT_STRING)ext1).toBooleanArray();

        return (keyUsage.length > 2) && (keyUsage[2]);
    }

    /**
     * Accepts PEM or DER and parses it through the Certificate constructor. Any failure of the
     * qualification check is ignored, leaving qualified null, so getCertificateType then never
     * reports QUALIFIED.
     */
    public KeyCertInfo(byte[] cert, IQualifyingCertificate iQualifyingCertificate) throws Exception {
        this((Certificate) ASN1Utils.decode(Certificate.getTemplate(), decodePem(cert)));
        try {
            setQualified(new Boolean(iQualifyingCertificate.isQualifyingCertificicate(this)));
        } catch (Exception e) {
        }
    }

    /**
     * Re-encodes the parsed certificate so that getCert also has DER bytes for objects built from
     * a Certificate. toXMLString and getUniqueId-style consumers read those bytes.
     */
    public KeyCertInfo(Certificate certDecoded) throws InvalidBERException {
        this.cert = null;
        this.certID = null;
        this.slotID = 0;
        this.slotName = null;
        this.session = -1L;
        this.signatureKey = -1L;
        this.moduleSerialNumber = "";
        this.reserved = null;
        this.commonName = "";
        this.organizationName = "";
        this.keySize = 0;
        this.keyAlgorithm = "";
        this.authorityKeyIdentifier = "";
        this.lockedPrivateProvider = null;
        this.qualifyingCertificate = null;
        this.basicIssuer = "";
        this.basicSubject = "";
        this.serial = "";
        this.validityNotBefore = null;
        this.validityNotAfter = null;
        this.extendedIssuer = null;
        this.extendedSubject = null;
        this.qualified = null;
        this.qualifiedNonDetermined = false;
        this.locked = false;
        this.keyEncipherment = false;
        this.subjectName = null;
        this.issuerName = null;
        this.keyUsageNames = null;
        this.keyUsageIds = new ArrayList<Integer>();
        this.signatureAlgorithm = null;
        this.certUsage = CertificateUsage.SIGNATURES;
        this.forSignature = false;
        this.forEnciperent = false;
        this.cert = ASN1Utils.encode(certDecoded);
        loadFromCertificate(certDecoded);
        // Runs only when the static guardState is null, which the static initializer does not
        // leave it as.
        if (getGuardState() == null) {
            NodeHolder.setRootPath("");
        }
    }

    /**
     * The parsed certificate must be non-null, since every step dereferences it. setCertDecoded
     * runs last, after the name, serial and usage fields are set.
     */
    private void loadFromCertificate(Certificate certDecoded) throws InvalidBERException {
        basicIssuer = JssExtras.getRFC2253(certDecoded.getInfo().getIssuer());
        basicSubject = JssExtras.getRFC2253(certDecoded.getInfo().getSubject());

        this.subjectName = certDecoded.getInfo().getSubject();
        this.issuerName = certDecoded.getInfo().getIssuer();

        // The subject is tried only after the issuer succeeds. A failure on the issuer therefore
        // leaves both extended names unchanged, null for a new object, and equals then falls back
        // to comparing slot names.
        try {
            extendedIssuer = JssExtras.getExtendedInterpretedRFC2253(certDecoded.getInfo().getIssuer());
            try {
                extendedSubject = JssExtras.getExtendedInterpretedRFC2253(certDecoded.getInfo().getSubject());
            } catch (Exception e) {
            }
        } catch (Exception e) {
        }

        // Serial is stored in decimal, which getSerialHex relies on when it parses it back as a
        // BigInteger.
        serial = certDecoded.getInfo().getSerialNumber().toString();
        validityNotAfter = certDecoded.getInfo().getNotAfter();
        validityNotBefore = certDecoded.getInfo().getNotBefore();
        setKeyEncipherment(checkCertKeyEncipherment(certDecoded));
        this.commonName = JssExtras.getCommonName(certDecoded.getInfo().getSubject());
        this.organizationName = JssExtras.getOrganizationName(certDecoded.getInfo().getSubject());
        SupportedSignatureAlgorithm alg = SupportedSignatureAlgorithm.fromAlgorithmIdentifier(JssExtras.getAlgId(certDecoded));

        // Unrecognised signature algorithms map to null rather than throwing.
        this.signatureAlgorithm = alg == null ? null : alg.toString();
        this.certUsage = CertificateUsage.fromUsageData(ASN1Utils.getCertificateUsageData(certDecoded));
        setCertDecoded(certDecoded);
    }

    public String getExtendedIssuer() {
        return extendedIssuer;
    }

    public void setExtendedIssuer(String basicIssuer) {
        this.extendedIssuer = basicIssuer;
    }

    public String getExtendedSubject() {
        return extendedSubject;
    }

    public void setExtendedSubject(String basicSubject) {
        this.extendedSubject = basicSubject;
    }

    public String getModuleSerialNumber() {
        return moduleSerialNumber;
    }

    public void setModuleSerialNumber(String slotSerialNumber) {
        this.moduleSerialNumber = slotSerialNumber;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Without a locked provider, the entry counts as unlocked and returns true. With one, a
     * successful password unlock re-runs the qualification check. A failed unlock sets locked and
     * returns false.
     */
    public boolean unLock(char[] password) {
        try {
            if (lockedPrivateProvider != null) {
                if (lockedPrivateProvider.unlockWithPassword(password, this)) {
                    try {
                        // Any exception here is printed and qualified is reset to null, so a
                        // failed check never keeps a stale answer. That includes the case where no
                        // checker was set through SetIQualifyingCertificate.
                        setQualified(new Boolean(qualifyingCertificate.isQualifyingCertificicate(this)));

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        setQualified(null);
                    }
                    locked = false;
                    return true;

                } else {
                    locked = true;
                    return false;
                }

            } else {
                locked = false;
                return true;
            }
        } catch (Exception e) {
            // Passes the provider's exception up unchanged, checked ones included, even though the
            // method declares none.
            throw rethrow(e);
        }
    }

    public void SetIQualifyingCertificate(IQualifyingCertificate qualifyingCertificate) {
        this.qualifyingCertificate = qualifyingCertificate;
    }

    /**
     * Each value is wrapped between fixed fragments from the string table, so the element layout
     * depends on that table's order. The thumbprint is the SHA-1 of the DER bytes, written as hex.
     * If the digest raises ProviderException, or the Base64 step throws, a fallback fragment is
     * written in that place instead. The dates use Date.toString, and qualified may print as null.
     */
    public String toXMLString() {

        StringBuilder res = new StringBuilder();
        res.append(strings[3]);
        res.append(strings[15]).append(extendedSubject).append(strings[16]);
        res.append(strings[20]).append(extendedIssuer).append(strings[0]);
        res.append(strings[31]).append(serial).append(strings[14]);
        res.append(strings[28]).append(validityNotBefore).append(strings[44]);
        res.append(strings[33]).append(validityNotAfter).append(strings[11]);
        res.append(strings[23]);
        try {
            res.append(CommonUtils.binToHex(new PublicProvider().hashMessage(this.cert, SupportedDigestAlgorithm.SHA1)));
        } catch (ProviderException e) {
            res.append(strings[4]);
        }
        res.append(strings[40]);
        res.append(strings[39]).append(qualified).append(strings[2]);
        res.append(strings[25]);
        try {
            res.append(CommonUtils.binToB64(this.cert));
        } catch (Exception e) {
            res.append(strings[5]);
        }
        res.append(strings[8]);
        res.append(strings[18]);

        return res.toString();
    }

    /**
     * Leaves authorityKeyIdentifier as it was, empty by default, when the extension is missing or
     * carries no keyIdentifier. Otherwise it stores the identifier as a hex string.
     */
    private void loadAuthorityKeyId(Certificate certDecoded) throws InvalidBERException {
        Extension ext = certDecoded.getInfo().getExtension(new OBJECT_IDENTIFIER(strings[1]));
        if (ext == null) {
            return;
        }
        ASN1Value ext1 = ASN1Util.decode(AuthorityKeyIdentifier.getDecoder(), ext.getExtnValue().toByteArray());
        AuthorityKeyIdentifier akid = (AuthorityKeyIdentifier) ext1;
        OCTET_STRING sub = akid.getKeyIdentifier();
        if (sub == null) {
            return;
        }
        byte[] keyData = akid.getKeyIdentifier().toByteArray();
        this.authorityKeyIdentifier = ByteArrayUtil.toHexString(keyData);
    }

    public void setKeyEncipherment(boolean keyEncipherment) {
        this.keyEncipherment = keyEncipherment;
    }

    public boolean isKeyEncipherment() {
        return keyEncipherment;
    }

    /**
     * ArrayList.toString gives "[a, b]". The brackets become spaces and trim removes them, which
     * yields "a, b". An empty list gives "", and so does a null list.
     */
    public String getKeyUsage() {
        if (keyUsageNames == null) {
            return "";
        }
        return keyUsageNames.toString().replace('[', ' ').replace(']', ' ').trim();
    }

    /**
     * keyUsageIds holds the bit positions found set, and keyUsageNames holds the matching names in
     * the same order. Both are rebuilt on every call. Bits 0, 1, 5 and 6 raise forSignature, and
     * bits 2, 3, 4, 7 and 8 raise forEnciperent. The flags are only ever set to true here, never
     * back to false. Each bit is checked against the array length, so short bit strings are
     * handled.
     */
    private void loadKeyUsage(Certificate certDecoded) throws InvalidBERException {
        keyUsageNames = new ArrayList<String>();
        keyUsageIds.clear();
        // A certificate without this extension ends with empty usage lists and unchanged flags.
        Extension ext = certDecoded.getInfo().getExtension(new OBJECT_IDENTIFIER(strings[32]));
        if (ext == null) {
            return;
        }
        ASN1Value ext1 = ASN1Util.decode(BIT_STRING.getTemplate(), ext.getExtnValue().toByteArray());
        boolean[] keyUsage = ((BIT_STRING) ext1).toBooleanArray();

        if (keyUsage.length > 0) {
            if (keyUsage[0]) {
                keyUsageNames.add(strings[43]);
                keyUsageIds.add(0);
                setForSignature(true);
            }
        }
        if (keyUsage.length > 1) {
            if ((keyUsage[1])) {
                keyUsageNames.add(strings[27]);
                keyUsageIds.add(1);
                setForSignature(true);
            }
        }
        if (keyUsage.length > 2) {
            if ((keyUsage[2])) {
                keyUsageNames.add(strings[47]);
                keyUsageIds.add(2);
                setForEnciperent(true);
            }
        }
        if (keyUsage.length > 3) {
            if ((keyUsage[3])) {
                keyUsageNames.add(strings[34]);
                keyUsageIds.add(3);
                setForEnciperent(true);
            }
        }
        if (keyUsage.length > 4) {
            if ((keyUsage[4])) {
                keyUsageNames.add(strings[19]);
                keyUsageIds.add(4);
                setForEnciperent(true);
            }
        }

        if (keyUsage.length > 5) {
            if ((keyUsage[5])) {
                keyUsageNames.add(strings[10]);
                keyUsageIds.add(5);
                setForSignature(true);
            }
        }

        if (keyUsage.length > 6) {
            if ((keyUsage[6])) {
                keyUsageNames.add(strings[13]);
                keyUsageIds.add(6);
                setForSignature(true);
            }
        }
        if (keyUsage.length > 7) {
            if ((keyUsage[7])) {
                keyUsageNames.add(strings[36]);
                keyUsageIds.add(7);
                setForEnciperent(true);
            }
        }

        if (keyUsage.length > 8) {
            if ((keyUsage[8])) {
                keyUsageNames.add(strings[6]);
                keyUsageIds.add(8);
                setForEnciperent(true);
            }
        }

    }

    /**
     * Ids are bit positions, so hasKeyUsageId(2) is true exactly when bit 2 was set in the last
     * loaded key usage.
     */
    public boolean hasKeyUsageId(Integer id) {
        return (keyUsageIds.contains(id));
    }

    public int getKeySize() {
        return keySize;
    }

    public String getKeyAlgorithm() {
        return keyAlgorithm;
    }

    public String getAuthorityKeyIdentifier() {
        return authorityKeyIdentifier;
    }

    /**
     * Combines the authority key identifier in hex with the decimal serial, joined by fixed
     * fragments. Two certificates from the same issuer key with equal serials therefore get the
     * same id. An entry without an identifier uses the empty string in its place.
     */
    public String getUniqueId() {
        StringBuilder res = new StringBuilder();
        res.append(strings[45]);
        res.append(authorityKeyIdentifier);
        res.append(strings[7]);
        res.append(serial);
        return res.toString();
    }

    /**
     * Copies only the token location: certificate id, slot id, slot name and module serial. When
     * the data comes from a cache, it also drops session and key handles to -1, so handles this
     * object held are not reused.
     */
    public void updateTokenInfo(KeyCertInfo keyCertInfoFormCard, boolean fromCache) {
        setCertID(keyCertInfoFormCard.getCertID());
        setSlotID(keyCertInfoFormCard.getSlotID());
        setSlotName(keyCertInfoFormCard.getSlotName());
        setModuleSerialNumber(keyCertInfoFormCard.getModuleSerialNumber());

        if (!fromCache) {
            return;
        }

        setSession(-1L);
        setSignatureKey(-1L);

    }

    public String getCommonName() {
        return commonName;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public String getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    /**
     * certID is printed as hex, or as null when it is absent.
     */
    public String toDumpString() {
        StringBuilder res = new StringBuilder();
        res.append(strings[21]);
        res.append(strings[38] + slotName);
        res.append(strings[29] + slotID);
        res.append(strings[24] + ((certID == null) ? null : CommonUtils.binToHex(certID)));
        res.append(strings[9] + basicSubject);
        res.append(strings[17] + basicIssuer);
        return res.toString();
    }

    public CertificateUsage getCertUsage() {
        return certUsage;
    }

    public void setCertUsage(CertificateUsage certUsage) {
        this.certUsage = certUsage;
    }

    /**
     * Two entries match when both have extended subjects that are equal, with equal extended
     * issuers and equal hex serials. They also match when neither has an extended subject but both
     * have the same non-null slot name.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof KeyCertInfo
                && (((KeyCertInfo) obj).getExtendedSubject() != null && getExtendedSubject() != null && getExtendedSubject().equals(((KeyCertInfo) obj).getExtendedSubject())
                && getExtendedIssuer().equals(((KeyCertInfo) obj).getExtendedIssuer())
                && getSerialHex().equals(((KeyCertInfo) obj).getSerialHex())
                || getExtendedSubject() == null && ((KeyCertInfo) obj).getExtendedSubject() == null && ((KeyCertInfo) obj).getSlotName() != null && getSlotName() != null && getSlotName().equals(((KeyCertInfo) obj).getSlotName()));
    }

    /**
     * Converts the stored decimal serial; for example "255" becomes "ff". An empty serial, the
     * default before any certificate is loaded, throws NumberFormatException.
     */
    public String getSerialHex() {
        return new BigInteger(serial).toString(16);
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getBasicSubject() {
        return basicSubject;
    }

    public void setBasicSubject(String basicSubject) {
        this.basicSubject = basicSubject;
    }

    public Date getValidityNotAfter() {
        return validityNotAfter;
    }

    public void setValidityNotAfter(Date validityNotAfter) {
        this.validityNotAfter = validityNotAfter;
    }

    public Date getValidityNotBefore() {
        return validityNotBefore;
    }

    public void setValidityNotBefore(Date validityNotBefore) {
        this.validityNotBefore = validityNotBefore;
    }

    public IPrivateProvider getPrivateProvider() {
        return privateProvider;
    }

    public void setPrivateProvider(IPrivateProvider privateProvider) {
        this.privateProvider = privateProvider;
    }

    public void setLockedPrivateProvider(ILockedPrivateProvider lockedPrivateProvider) {
        this.lockedPrivateProvider = lockedPrivateProvider;
    }

    public String getBasicIssuer() {
        return basicIssuer;
    }

    public void setBasicIssuer(String basicIssuer) {
        this.basicIssuer = basicIssuer;
    }

    public boolean isForSignature() {
        return forSignature;
    }

    public void setForSignature(boolean forSignature) {
        this.forSignature = forSignature;
    }

    public boolean isForEnciperent() {
        return forEnciperent;
    }

    public void setForEnciperent(boolean forEnciperent) {
        this.forEnciperent = forEnciperent;
    }


    /**
     * Acts only for HardwareSession providers, closing the session recorded for the calling
     * thread's id. If the log line fails, for example because getLibraryName throws, the method
     * returns without closing anything.
     */
    public void closeThreadSession() {
        if (privateProvider != null) {
            if (privateProvider instanceof HardwareSession) {
                try {
                    System.out.println(strings[41] + Thread.currentThread().toString() + " " +
                            (new Date()).toString() + strings[46] +
                            privateProvider.getLibraryName());
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    ((HardwareSession) privateProvider).closeSession(Thread.currentThread().getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Does nothing until a private provider has been set.
     */
    public void setCloseSessionMode(boolean close) {
        if (privateProvider != null) {
            privateProvider.setCloseSessionMode(close);
        }
    }

    /**
     * Static, so every instance and both constructors read and replace the same array.
     */
    private static NodeHolder[] guardState;

    public static void setGuardState(NodeHolder[] parm) {
        guardState = parm;
    }

    public static NodeHolder[] getGuardState() {
        return guardState;
    }

    // rethrows any exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Filled once by the static initializer with 48 entries, indexed directly throughout the
     * class; changing the order changes every use.
     */
    private static final String[] strings;

    // unpacks the string table: two packed blocks, each entry preceded by its length,
    // every char xored with a per-block mask and a position key
    static {
        // The table is built before strings is assigned, so every index use in instance code sees
        // a complete array.
        String[] s = new String[48];
        int index = 0;
        setGuardState(new NodeHolder[1]);
        String packed = "";
        int length = packed.length();
        // The first entry's length comes from the char value of '\n', which is 10. Each later
        // length is read from the char that follows the previous entry.
        int delimIndex = '\n';
        int mask = 59;
        boolean lastBlock = false;
        // Starts at -1 because the loop increments first. On later passes, that increment steps
        // over the length char read at the end of the previous pass.
        int offset = -1;

        while (true) {
            offset++;
            char[] libId = packed.substring(offset, offset + delimIndex).toCharArray();
            int i2 = 0;
            do {
                char encoding;
                switch (i2 % 7) {
                    case 0: encoding = 1; break;
                    case 1: encoding = 32; break;
                    case 2: encoding = 71; break;
                    case 3: encoding = 61; break;
                    case 4: encoding = 6; break;
                    case 5: encoding = 29; break;
                    default: encoding = 90; break;
                }
                // The key combines the block mask with a value that cycles every seven positions.
                // In the first block, position 0 uses 59 ^ 1 = 58 and position 7 uses the same key
                // again.
                libId[i2] = (char) (libId[i2] ^ (mask ^ encoding));
                i2++;
            } while (i2 < libId.length);
            s[index++] = new String(libId).intern();

            offset += delimIndex;
            // While the offset is inside the packed text, the char there gives the next entry's
            // length. Otherwise the block is finished.
            if (offset < length) {
                delimIndex = packed.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // Switches to the second block with its own first length, the char value of '%' (37),
            // and mask 14. The offset resets so that the increment lands on index 0 again.
            lastBlock = true;
            packed = "";
            length = packed.length();
            delimIndex = '%';
            mask = 14;
            offset = -1;
        }

        strings = s;
    }

}
