/*
 * Decodes a BER SEQUENCE into a TaggedRecord. The template reads an ENUMERATED, an optional OBJECT
 * IDENTIFIER, an AlgorithmIdentifier and a BIT STRING in that order, and decode passes the
 * resulting elements to the TaggedRecord constructor. The tagless decode falls back to
 * TaggedRecord.TAG.
 */
package pl.com.galmelix.asn1.envelope2;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.ENUMERATED;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.SEQUENCE;

public class TaggedRecordDecoder implements ASN1Template {

    /**
     * Filled once in the constructor, in an element order that must match the order of the
     * TaggedRecord constructor's arguments.
     */
    private SEQUENCE.Template decoders = new SEQUENCE.Template();

    public TaggedRecordDecoder() {
        decoders.addElement(new ENUMERATED.Template());
        decoders.addOptionalElement(new OBJECT_IDENTIFIER.Template());
        decoders.addElement(new org.mozilla.jss.pkix.primitive.AlgorithmIdentifier.Template());
        decoders.addElement(new org.mozilla.jss.asn1.BIT_STRING.Template());
    }

    @Override
    public boolean tagMatch(Tag tag) {
        return TaggedRecord.TAG.equals(tag);
    }

    @Override
    public ASN1Value decode(InputStream istream) throws IOException,
            InvalidBERException {
        return decode(TaggedRecord.TAG, istream);
    }

    @Override
    public ASN1Value decode(Tag implicitTag, InputStream istream)
            throws IOException, InvalidBERException {
        SEQUENCE seq = (SEQUENCE) decoders.decode(implicitTag, istream);
        
        ASN1Value record = null;

        // A SEQUENCE of exactly three elements is read as identifier, AlgorithmIdentifier and BIT
        // STRING, with a null OBJECT IDENTIFIER. Any other size is read by position from indexes 0
        // to 3, with index 1 as the OBJECT IDENTIFIER. For example, a four-element SEQUENCE puts
        // the BIT STRING at index 3, while a three-element one puts it at index 2.
        if (seq.size() == 3) {
            record = new TaggedRecord((ENUMERATED) seq.elementAt(0),
                    (OBJECT_IDENTIFIER) null, (org.mozilla.jss.pkix.primitive.AlgorithmIdentifier) seq.elementAt(1),
                    (org.mozilla.jss.asn1.BIT_STRING) seq.elementAt(2));
        } else {
            record = new TaggedRecord((ENUMERATED) seq.elementAt(0),
                    (OBJECT_IDENTIFIER) seq.elementAt(1), (org.mozilla.jss.pkix.primitive.AlgorithmIdentifier) seq.elementAt(2),
                    (org.mozilla.jss.asn1.BIT_STRING) seq.elementAt(3));
        }
        return record;
    }
    
}
