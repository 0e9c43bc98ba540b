package pl.com.galmelix.crypto.library;

/**
 * What a certificate's key is meant for, as read from its key usage extension.
 */
public enum CertificateUsage {
    /** digitalSignature or nonRepudiation. */
    SIGNATURES,
    /** keyEncipherment, dataEncipherment or keyAgreement, without signing. */
    ENCRYPTION,
    /** Any other use (certificate or CRL signing only). */
    OTHER;

    /**
     * @param keyUsage the bits of the KeyUsage extension (RFC 5280, 4.2.1.3), or null when
     * the certificate has none
     */
    public static CertificateUsage fromUsageData(boolean[] keyUsage) {
        // Without a KeyUsage extension, the key's use is not limited, so it counts as a signing
        // key.
        if (keyUsage == null) {
            return SIGNATURES;
        }
        // Signing bits are checked first, so a key with both signing and encryption bits is
        // SIGNATURES.
        if (bit(keyUsage, 0) || bit(keyUsage, 1)) {
            return SIGNATURES;
        }
        if (bit(keyUsage, 2) || bit(keyUsage, 3) || bit(keyUsage, 4)) {
            return ENCRYPTION;
        }
        return OTHER;
    }

    /**
     * An index past the end of the array counts as a clear bit, so short arrays are accepted.
     */
    private static boolean bit(boolean[] bits, int index) {
        return index < bits.length && bits[index];
    }
}
