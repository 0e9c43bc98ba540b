package pl.com.galmelix.crypto.library;

import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;

/**
 * Commitment types of a signature (ETSI TS 101 733, id-cti-ets-*). NOT_SET adds no
 * commitment-type-indication attribute.
 */
public enum CommitmentType
{
    NOT_SET(null),
    PROOF_OF_ORIGIN("1.2.840.113549.1.9.16.6.1"),
    PROOF_OF_RECEIPT("1.2.840.113549.1.9.16.6.2"),
    PROOF_OF_DELIVERY("1.2.840.113549.1.9.16.6.3"),
    PROOF_OF_SENDER("1.2.840.113549.1.9.16.6.4"),
    PROOF_OF_APPROVAL("1.2.840.113549.1.9.16.6.5"),
    PROOF_OF_CREATION("1.2.840.113549.1.9.16.6.6");

    private final String oid;

    private CommitmentType(String oid)
    {
        this.oid = oid;
    }

    /**
     * @return the identifier of the commitment type, or null for NOT_SET
     */
    public OBJECT_IDENTIFIER getOID()
    {
        return oid == null ? null : new OBJECT_IDENTIFIER(oid);
    }
}
