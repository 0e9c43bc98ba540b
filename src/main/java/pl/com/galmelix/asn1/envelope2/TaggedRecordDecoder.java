package pl.com.galmelix.asn1.envelope2;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.P;
import org.mozilla.jss.asn1.S;
import org.mozilla.jss.asn1.T;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.Z;
import org.mozilla.jss.asn1.ac;
import org.mozilla.jss.asn1.ay;

public class TaggedRecordDecoder implements ASN1Template {

    private Z decoders = new Z();

    public TaggedRecordDecoder() {
        decoders.a(new P());
        decoders.b(new T());
        decoders.a(new org.mozilla.jss.pkix.primitive.e());
        decoders.a(new org.mozilla.jss.asn1.k());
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
        ac seq = (ac) decoders.decode(implicitTag, istream);
        
        ASN1Value record = null;

        if (seq.a() == 3) {
            record = new TaggedRecord((ay) seq.a(0),
                    (S) null, (org.mozilla.jss.pkix.primitive.d) seq.a(1),
                    (org.mozilla.jss.asn1.j) seq.a(2));
        } else {
            record = new TaggedRecord((ay) seq.a(0),
                    (S) seq.a(1), (org.mozilla.jss.pkix.primitive.d) seq.a(2),
                    (org.mozilla.jss.asn1.j) seq.a(3));
        }
        return record;
    }
    
}
