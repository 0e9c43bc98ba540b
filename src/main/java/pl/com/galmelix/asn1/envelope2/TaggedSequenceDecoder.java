/*
 * Decodes a SEQUENCE into a TaggedSequence. It holds a SEQUENCE OF GeneralName, an optional
 * [0]-tagged KeyInfo decoded by KeyInfoDecoder, and an optional [1]-tagged TaggedRecord decoded by
 * TaggedRecordDecoder. decode looks up the tagged parts by tag and passes them, with element 0, to
 * the TaggedSequence constructor, which decides what gets re-encoded.
 */
package pl.com.galmelix.asn1.envelope2;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.SEQUENCE;

import pl.com.galmelix.asn1.GeneralName;
import pl.com.galmelix.xml.NodeHolder;

public class TaggedSequenceDecoder implements ASN1Template {

    private SEQUENCE.Template decoders = new SEQUENCE.Template();

    public TaggedSequenceDecoder() {
        // The untagged SEQUENCE OF comes first. The two optional elements are told apart by
        // context tags 0 and 1, the same tags TaggedSequence uses when it encodes entry and extra.
        decoders.addElement(new SEQUENCE.OF_Template(GeneralName.getTemplate()));
        decoders.addOptionalElement(new Tag(0), new KeyInfoDecoder());
        decoders.addOptionalElement(new Tag(1), new TaggedRecordDecoder());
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
        // Read once, before decoding. It only chooses between the two lookup branches below.
        NodeHolder[] nodeHolder = CertIssuer.getHolders();
        SEQUENCE seq = (SEQUENCE) decoders.decode(implicitTag, istream);

        KeyInfo entry = null;

        // Both branches store the [0] element. Casting a null lookup result gives null, so the
        // branches produce the same entry whenever elementWithTag returns null for a missing tag.
        if (nodeHolder == null) {
            if (seq.elementWithTag(new Tag(0L)) != null) {
                entry = (KeyInfo) seq.elementWithTag(new Tag(0L));
            }
        } else {
            entry = (KeyInfo) seq.elementWithTag(new Tag(0L));
        }
        
        TaggedRecord extra = null;
        
        // Same lookup as for entry, applied to the [1]-tagged TaggedRecord.
        if (nodeHolder == null) {
            if (seq.elementWithTag(new Tag(1L)) != null) {
                extra = (TaggedRecord) seq.elementWithTag(new Tag(1L));
            }
        } else {
            extra = (TaggedRecord) seq.elementWithTag(new Tag(1L));
        }
        
        // Element 0 holds the decoded SEQUENCE OF GeneralName, the template's only required
        // element, and becomes the header.
        ASN1Value record = new TaggedSequence((SEQUENCE) seq.elementAt(0), entry, extra);
        return record;
    }

}
