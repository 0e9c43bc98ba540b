package pl.com.galmelix.crypto.library;

/**
 * Signature formats. The formats of one family are ordered by level: each level adds to the
 * one below it (a time-stamp, then validation data).
 */
public enum SignatureType {
    /** XML-DSig without qualifying properties. */
    XMLDSIG(SignatureType.FAMILY_XMLDSIG, 0),
    XAdES_BES(SignatureType.FAMILY_XADES, 0),
    XAdES_T(SignatureType.FAMILY_XADES, 1),
    /** CMS (PKCS #7) SignedData. */
    PKCS7(SignatureType.FAMILY_PKCS7, 0),
    /** CMS with a signature time-stamp. */
    PKCS7_T(SignatureType.FAMILY_PKCS7, 1),
    /** CMS with a time-stamp and references to the validation data. */
    PKCS7_C(SignatureType.FAMILY_PKCS7, 2),
    /** CMS with a time-stamp, the certificates and the revocation data. */
    PKCS7_X(SignatureType.FAMILY_PKCS7, 3),
    /** CMS in an S/MIME message. */
    SMIME(SignatureType.FAMILY_SMIME, 0),
    PAdES(SignatureType.FAMILY_PADES, 0),
    PAdES_T(SignatureType.FAMILY_PADES, 1),
    /** PAdES with validation data and a document time-stamp. */
    PAdES_LTV(SignatureType.FAMILY_PADES, 2),
    /** Validation data and a document time-stamp added to an existing PAdES signature. */
    PAdES_LTV_REFRESH(SignatureType.FAMILY_PADES, -1),
    /** A time-stamp token (RFC 3161) standing as a signature of its own. */
    TIMESTAMP_P7(SignatureType.FAMILY_TIMESTAMP, 0),
    /** A CMS signature in an ASiC container. */
    ASiC(SignatureType.FAMILY_ASIC, 0),
    ELS(SignatureType.FAMILY_ELS, 0),
    ELD(SignatureType.FAMILY_ELD, 0),
    ELN(SignatureType.FAMILY_ELN, 0);

    /**
     * The constants above use these names, qualified, before they are declared. This works only
     * because they are compile-time constants. If they were not, every constant would read family
     * 0.
     */
    private static final int FAMILY_XMLDSIG = 0;
    private static final int FAMILY_XADES = 1;
    private static final int FAMILY_PKCS7 = 2;
    private static final int FAMILY_SMIME = 3;
    private static final int FAMILY_PADES = 4;
    private static final int FAMILY_TIMESTAMP = 5;
    private static final int FAMILY_ASIC = 6;
    private static final int FAMILY_ELS = 7;
    private static final int FAMILY_ELD = 8;
    private static final int FAMILY_ELN = 9;

    /**
     * Families are only compared for equality, so their numbers need only differ.
     */
    private final int family;

    private final int level;

    private SignatureType(int family, int level) {
        this.family = family;
        this.level = level;
    }

    /**
     * @return true when this format is of the family of the other one and adds to it
     */
    public boolean isParentThan(SignatureType other) {
        // This is a strict order within one family, so no format is a parent of itself or of
        // another family. PAdES_LTV_REFRESH, at level -1, is below every other PAdES format and a
        // parent of none.
        return other != null && family == other.family && level > other.level;
    }

    /**
     * @return true when this format carries a signature time-stamp
     */
    public boolean hasTimestamp() {
        // This is true for PKCS7_C, PKCS7_X and PAdES_LTV. It is false for TIMESTAMP_P7 and
        // ELS/ELD/ELN (level 0) and for PAdES_LTV_REFRESH (-1).
        return level > 0;
    }

    public boolean isXMLDSIG() {
        return family == FAMILY_XMLDSIG;
    }

    public boolean isXAdES() {
        return family == FAMILY_XADES;
    }

    public boolean isPKCS7() {
        return family == FAMILY_PKCS7;
    }

    public boolean isSMIME() {
        return family == FAMILY_SMIME;
    }

    public boolean isPADES() {
        return family == FAMILY_PADES;
    }

    public boolean isASIC() {
        return family == FAMILY_ASIC;
    }

    public boolean isELS() {
        return family == FAMILY_ELS;
    }

    public boolean isELD() {
        return family == FAMILY_ELD;
    }

    public boolean isELN() {
        return family == FAMILY_ELN;
    }
}
