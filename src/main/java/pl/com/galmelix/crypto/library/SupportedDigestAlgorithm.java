package pl.com.galmelix.crypto.library;

import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;

/**
 * Digest algorithms the library signs and verifies with. {@link #toString()} gives the
 * JCA name passed to {@code MessageDigest.getInstance}.
 */
public enum SupportedDigestAlgorithm {
    /**
     * The JCA names must stay ones that MessageDigest.getInstance accepts, since toString hands
     * them over unchanged.
     */
    SHA1("SHA-1"),
    SHA224("SHA-224"),
    SHA256("SHA-256"),
    SHA384("SHA-384"),
    SHA512("SHA-512"),
    MD5("MD5"),
    RIPEMD160("RIPEMD160");

    private final String jcaName;

    private SupportedDigestAlgorithm(String jcaName) {
        this.jcaName = jcaName;
    }

    /**
     * Identifier of the algorithm (RFC 3279, RFC 5754, ISO/IEC 10118-3).
     */
    public OBJECT_IDENTIFIER getOid() {
        // Cases 1 to 6 follow what DigestAlgorithmOrdinals.ordinals holds for each ordinal; any
        // other value gives the default identifier, so a new constant needs its own case before
        // it.
        switch (DigestAlgorithmOrdinals.ordinals[ordinal()]) {
        case 1:
            return new OBJECT_IDENTIFIER("1.3.14.3.2.26");
        case 2:
            return new OBJECT_IDENTIFIER("2.16.840.1.101.3.4.2.4");
        case 3:
            return new OBJECT_IDENTIFIER("2.16.840.1.101.3.4.2.1");
        case 4:
            return new OBJECT_IDENTIFIER("2.16.840.1.101.3.4.2.2");
        case 5:
            return new OBJECT_IDENTIFIER("2.16.840.1.101.3.4.2.3");
        case 6:
            return new OBJECT_IDENTIFIER("1.2.840.113549.2.5");
        default:
            return new OBJECT_IDENTIFIER("1.3.36.3.2.1");
        }
    }

    /**
     * @return the algorithm with the given identifier, or null when none has it
     */
    public static SupportedDigestAlgorithm fromOid(OBJECT_IDENTIFIER oid) {
        // No match, including a null identifier, gives null rather than an exception.
        if (oid == null) {
            return null;
        }
        for (SupportedDigestAlgorithm algorithm : values()) {
            // getOid builds a new object on each call, so equals is needed here, not ==; the first
            // constant in declaration order wins.
            if (algorithm.getOid().equals(oid)) {
                return algorithm;
            }
        }
        return null;
    }

    public static SupportedDigestAlgorithm getDefault() {
        return SHA256;
    }

    @Override
    public String toString() {
        return jcaName;
    }
}
