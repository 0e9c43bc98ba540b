package pl.com.galmelix.crypto.library;

/**
 * Kinds of certificate as the certificate dialogs tell them apart.
 */
public enum SupportedCertificateType {
    /** The key is locked. */
    LOCKED,
    /** The kind could not be determined. */
    NON_DETERMINED,
    QUALIFIED,
    /** A non-qualified certificate on a personal ID document. */
    NONQUALIFIED_OSOBISTY,
    /** Marked qualified, but not confirmed by a trusted list. */
    QUALIFIED_NON_CONFIRMED,
    NONQUALIFIED
}
