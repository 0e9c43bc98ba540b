package pl.com.galmelix.localstore;

import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.asn1.GeneralizedTime;
import org.mozilla.jss.asn1.InvalidBERException;

import pl.com.galmelix.asn1.cert.CertChain;
import pl.com.galmelix.asn1.cert.Header;
import pl.com.galmelix.asn1.cert.Record;

/**
 * OCSP revocation data: an OCSP response with the production time and the earliest next update
 * of its single responses.
 */
public class OCSPRevocationInfo implements RevocationInformation {

    private Record ocspResponse = null;
    private GeneralizedTime producedAt = null;
    private GeneralizedTime minNextUpdate = null;

    /**
     * @param ocspResponse
     *            the OCSP response
     */
    public OCSPRevocationInfo(Record ocspResponse) {
        // Stored before parsing, so getOcspResponse works even when the times cannot be read.
        this.ocspResponse = ocspResponse;
        try {
            // Any failure from here on leaves producedAt and minNextUpdate null, or as far as they
            // were set.
            CertChain basicResponse = new CertChain(ocspResponse.getValue().getUnit());
            Header responseData = basicResponse.getHeader();
            producedAt = responseData.getProducedAt();
            for (int i = 0; i < responseData.getEntryCount(); i++) {
                GeneralizedTime nextUpdate = responseData.getEntry(i).getNextUpdate();
                // Keeps the earliest time, and entries without one are skipped. For example,
                // 10:00, none and 09:00 give 09:00.
                if (nextUpdate != null
                        && (minNextUpdate == null || nextUpdate.toDate().before(minNextUpdate.toDate()))) {
                    minNextUpdate = nextUpdate;
                }
            }
        } catch (Exception e) {
            // a response that is not a basic OCSP response has no times
        }
    }

    /**
     * @param ocspResponse
     *            the DER encoded OCSP response
     * @throws InvalidBERException
     *             if the bytes are not an OCSP response
     */
    public OCSPRevocationInfo(byte[] ocspResponse) throws InvalidBERException {
        // Decoding errors surface as InvalidBERException, while failures of the time parsing are
        // swallowed by the other constructor.
        this((Record) ASN1Util.decode(Record.getDecoder(), ocspResponse));
    }

    public RevocationType getRevocationType() {
        return RevocationType.OCSP;
    }

    public Record getOcspResponse() {
        return ocspResponse;
    }

    /**
     * @return the producedAt time of the response, or null
     */
    public GeneralizedTime getProducedAt() {
        return producedAt;
    }

    /**
     * @return the earliest nextUpdate of the single responses, or null if none has one
     */
    public GeneralizedTime getMinNextUpdate() {
        return minNextUpdate;
    }
}
