package pl.com.galmelix.localstore;

import java.util.ArrayList;
import java.util.List;

import pl.com.galmelix.asn1.CertificateRevocationList;

/**
 * CRL revocation data of a certificate authority: the address its CRL is downloaded from, the
 * historical CRL addresses, or the CRL itself when it came with the signature.
 */
public class CRLRevocationInfo implements RevocationInformation {

    private String crlAddress = null;
    private List<String> historicalCRLsAddresses = null;
    private CertificateRevocationList crlUsedToVerify = null;

    /**
     * Revocation data given by a CRL (e.g. taken from the revocation values of a signature).
     *
     * @param crl
     *            the CRL
     */
    public CRLRevocationInfo(CertificateRevocationList crl) {
        // Only the CRL is set, so both addresses stay null.
        this.crlUsedToVerify = crl;
    }

    /**
     * Revocation data given by addresses.
     *
     * @param crlAddress
     *            the CRL address, or null
     * @param historicalCRLsAddresses
     *            the historical CRL addresses, or null
     */
    public CRLRevocationInfo(String crlAddress, ArrayList<String> historicalCRLsAddresses) {
        this.crlAddress = crlAddress;
        // The list is stored by reference, so later changes by the caller show here.
        this.historicalCRLsAddresses = historicalCRLsAddresses;
    }

    public RevocationType getRevocationType() {
        return RevocationType.CRL;
    }

    public String getCRLAddress() {
        return crlAddress;
    }

    public void setCRLAddress(String crlAddress) {
        this.crlAddress = crlAddress;
    }

    public void setHistoricalCRLsAddresses(List<String> historicalCRLsAddresses) {
        // Replaces the list reference, and null is accepted.
        this.historicalCRLsAddresses = historicalCRLsAddresses;
    }

    /**
     * @return the CRL this revocation data holds, or null when it holds only addresses
     */
    public CertificateRevocationList getCrlUsedToVerify() {
        // Only the CRL constructor sets this, and nothing changes it afterwards.
        return crlUsedToVerify;
    }
}
