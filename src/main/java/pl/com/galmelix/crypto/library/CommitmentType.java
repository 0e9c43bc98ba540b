package pl.com.galmelix.crypto.library;

import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;

/**
 * Commitment types of a signature (ETSI TS 101 733, id-cti-ets-*). NOT_SET adds no
 * commitment-type-indication attribute.
 */
public enum CommitmentType {
    /**
     * NOT_SET is the only constant, so getOID always returns null.
     */
    NOT_SET(null);

    private final String oid;

    private CommitmentType(String oid) {
        this.oid = oid;
    }

    /**
     * @return the identifier of the commitment type, or null for NOT_SET
     */
    public OBJECT_IDENTIFIER getOID() {
        // Each call builds a new identifier.
        return oid == null ? null : new OBJECT_IDENTIFIER(oid);
    }
}
