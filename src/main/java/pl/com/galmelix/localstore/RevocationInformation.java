package pl.com.galmelix.localstore;

/**
 * Revocation data of a certificate authority: a CRL or an OCSP response.
 */
public interface RevocationInformation {

    /**
     * @return the kind of this revocation data
     */
    RevocationType getRevocationType();
}
