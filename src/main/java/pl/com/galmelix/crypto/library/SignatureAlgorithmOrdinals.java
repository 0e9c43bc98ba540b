/*
 * Holds two lookup tables, one for SupportedSignatureAlgorithm and one for
 * SupportedDigestAlgorithm, each indexed by a constant's ordinal and giving it a fixed number
 * starting at 1. Both are filled once when the class initialises, and a constant that cannot be
 * resolved at run time is skipped, leaving 0.
 */
package pl.com.galmelix.crypto.library;

class SignatureAlgorithmOrdinals {
    /**
     * Numbers 1 to 4 cover the RSA variants, 5 is RSA_RIPEMD160, and 6 to 9 cover the ECDSA
     * variants; unlisted constants read 0.
     */
    static final int[] signatureOrdinals;
    /**
     * Only SHA1 through SHA512 get numbers 1 to 5 here, so MD5 and RIPEMD160 read 0, whereas
     * DigestAlgorithmOrdinals numbers them 6 and 7.
     */
    static final int[] digestOrdinals;
    
    static {
        signatureOrdinals = new int[SupportedSignatureAlgorithm.values().length];
        try {
            signatureOrdinals[SupportedSignatureAlgorithm.SHA1withRSA.ordinal()] = 1;
        }
        catch (NoSuchFieldError err) {}
        try {
            signatureOrdinals[SupportedSignatureAlgorithm.SHA2_256withRSA.ordinal()] = 2;
        }
        catch (NoSuchFieldError err) {}
        try {
            signatureOrdinals[SupportedSignatureAlgorithm.SHA2_384withRSA.ordinal()] = 3;
        }
        catch (NoSuchFieldError err) {}
        try {
            signatureOrdinals[SupportedSignatureAlgorithm.SHA2_512withRSA.ordinal()] = 4;
        }
        catch (NoSuchFieldError err) {}
        try {
            signatureOrdinals[SupportedSignatureAlgorithm.RSA_RIPEMD160.ordinal()] = 5;
        }
        catch (NoSuchFieldError err) {}
        try {
            signatureOrdinals[SupportedSignatureAlgorithm.SHA1withECDSA.ordinal()] = 6;
        }
        catch (NoSuchFieldError err) {}
        try {
            signatureOrdinals[SupportedSignatureAlgorithm.SHA2_256withECDSA.ordinal()] = 7;
        }
        catch (NoSuchFieldError err) {}
        try {
            signatureOrdinals[SupportedSignatureAlgorithm.SHA2_384withECDSA.ordinal()] = 8;
        }
        catch (NoSuchFieldError err) {}
        try {
            signatureOrdinals[SupportedSignatureAlgorithm.SHA2_512withECDSA.ordinal()] = 9;
        }
        catch (NoSuchFieldError err) {}
        // Sized from SupportedDigestAlgorithm.values() rather than from the signature enum, so
        // each table's indices match its own enum.
        digestOrdinals = new int[SupportedDigestAlgorithm.values().length];
        try {
            digestOrdinals[SupportedDigestAlgorithm.SHA1.ordinal()] = 1;
        }
        catch (NoSuchFieldError err2) {}
        try {
            digestOrdinals[SupportedDigestAlgorithm.SHA224.ordinal()] = 2;
        }
        catch (NoSuchFieldError err2) {}
        try {
            digestOrdinals[SupportedDigestAlgorithm.SHA256.ordinal()] = 3;
        }
        catch (NoSuchFieldError err2) {}
        try {
            digestOrdinals[SupportedDigestAlgorithm.SHA384.ordinal()] = 4;
        }
        catch (NoSuchFieldError err2) {}
        try {
            digestOrdinals[SupportedDigestAlgorithm.SHA512.ordinal()] = 5;
        }
        catch (NoSuchFieldError err2) {}
    }
}
