package pl.com.galmelix.asn1.envelope2;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.Y;
import org.mozilla.jss.asn1.Z;
import org.mozilla.jss.asn1.ac;

import pl.com.galmelix.asn1.GeneralName;
import pl.com.galmelix.xml.NodeHolder;

public class TaggedSequenceDecoder implements ASN1Template {

    private Z decoders = new Z();

    public TaggedSequenceDecoder() {
        decoders.a(new Y(GeneralName.getTemplate()));
        decoders.b(new KeyInfoDecoder());
    }

    @Override
    public boolean tagMatch(Tag tag) {
        return TaggedSequence.TAG.equals(tag);
    }

    @Override
    public ASN1Value decode(InputStream istream) throws IOException,
            InvalidBERException {
        return decode(TaggedSequence.TAG, istream);
    }

    @Override
    public ASN1Value decode(Tag implicitTag, InputStream istream)
            throws IOException, InvalidBERException {
        NodeHolder[] nodeHolder = CertIssuer.getHolders();
        ac seq = (ac) decoders.decode(implicitTag, istream);

        KeyInfo entry = null;

        if (nodeHolder == null) {
            if (seq.a(new Tag(0L)) != null) {
                entry = (KeyInfo) seq.a(new Tag(0L));
            }
        } else {
            entry = (KeyInfo) seq.a(new Tag(0L));
        }
        
        TaggedRecord extra = null;
        
        if (nodeHolder == null) {
            if (seq.a(new Tag(1L)) != null) {
                extra = (TaggedRecord) seq.a(new Tag(1L));
            }
        } else {
            extra = (TaggedRecord) seq.a(new Tag(1L));
        }
        
        ASN1Value record = new TaggedSequence((ac) seq.a(0), entry, extra);
        return record;
    }

}
