package pl.com.galmelix.localstore;

/**
 * Kind of revocation data a certificate is checked against.
 */
public enum RevocationType {
    /**
     * CRLRevocationInfo reports CRL and OCSPRevocationInfo reports OCSP.
     */
    CRL,
    OCSP
}
