package pl.com.galmelix.crypto.library;

import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.pkix.primitive.AlgorithmIdentifier;

/**
 * Signature algorithms the library verifies. {@link #toString()} gives the JCA name passed
 * to {@code Signature.getInstance}.
 */
public enum SupportedSignatureAlgorithm {
    SHA1withRSA("SHA1withRSA"),
    SHA2_256withRSA("SHA256withRSA"),
    SHA2_384withRSA("SHA384withRSA"),
    SHA2_512withRSA("SHA512withRSA"),
    RSA_RIPEMD160("RIPEMD160withRSA"),
    SHA1withECDSA("SHA1withECDSA"),
    SHA2_256withECDSA("SHA256withECDSA"),
    SHA2_384withECDSA("SHA384withECDSA"),
    SHA2_512withECDSA("SHA512withECDSA");

    /** rsaEncryption (PKCS #1): names the key only, not the digest. */
    private static final String RSA_KEY = "1.2.840.113549.1.1.1";

    /** id-ecPublicKey (RFC 5480): names the key only, not the digest. */
    private static final String EC_KEY = "1.2.840.10045.2.1";

    private final String jcaName;

    private SupportedSignatureAlgorithm(String jcaName) {
        this.jcaName = jcaName;
    }

    /**
     * Identifier of the algorithm (RFC 4055, RFC 5758, TeleTrusT).
     */
    private OBJECT_IDENTIFIER getOid() {
        // Cases 1 to 8 follow SignatureAlgorithmOrdinals.signatureOrdinals for each ordinal; every
        // other value gives the default identifier, so a new constant needs its own case.
        switch (SignatureAlgorithmOrdinals.signatureOrdinals[ordinal()]) {
        case 1:
            return new OBJECT_IDENTIFIER("1.2.840.113549.1.1.5");
        case 2:
            return new OBJECT_IDENTIFIER("1.2.840.113549.1.1.11");
        case 3:
            return new OBJECT_IDENTIFIER("1.2.840.113549.1.1.12");
        case 4:
            return new OBJECT_IDENTIFIER("1.2.840.113549.1.1.13");
        case 5:
            return new OBJECT_IDENTIFIER("1.3.36.3.3.1.2");
        case 6:
            return new OBJECT_IDENTIFIER("1.2.840.10045.4.1");
        case 7:
            return new OBJECT_IDENTIFIER("1.2.840.10045.4.3.2");
        case 8:
            return new OBJECT_IDENTIFIER("1.2.840.10045.4.3.3");
        default:
            return new OBJECT_IDENTIFIER("1.2.840.10045.4.3.4");
        }
    }

    /**
     * The algorithm an AlgorithmIdentifier names. An identifier of the key alone
     * (rsaEncryption, id-ecPublicKey) gives the SHA-256 algorithm of that key.
     *
     * @return the algorithm, or null when none has the identifier
     */
    public static SupportedSignatureAlgorithm fromAlgorithmIdentifier(AlgorithmIdentifier identifier) {
        if (identifier == null) {
            return null;
        }
        // Only the OID is read; any parameters of the AlgorithmIdentifier are ignored.
        OBJECT_IDENTIFIER oid = identifier.getOID();
        // The two key-only identifiers are tested first because none of the constants returns them
        // from getOid. They map to the SHA-256 variant of that key, so a signature with a key-only
        // identifier is treated as SHA-256.
        if (oid.equals(new OBJECT_IDENTIFIER(RSA_KEY))) {
            return SHA2_256withRSA;
        }
        if (oid.equals(new OBJECT_IDENTIFIER(EC_KEY))) {
            return SHA2_256withECDSA;
        }
        for (SupportedSignatureAlgorithm algorithm : values()) {
            if (algorithm.getOid().equals(oid)) {
                return algorithm;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return jcaName;
    }
}
