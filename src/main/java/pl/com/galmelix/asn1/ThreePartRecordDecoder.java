/*
 * Decodes a SEQUENCE whose three members are each an AlgorithmIdentifier wrapped in explicit
 * context tags [0], [1] and [2], and builds a ThreePartRecord from them. The template is assembled
 * once in the constructor. Untagged decode uses ThreePartRecord.tag, and tagMatch accepts only
 * that tag.
 */
package pl.com.galmelix.asn1;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.EXPLICIT;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.pkix.primitive.AlgorithmIdentifier;

public class ThreePartRecordDecoder implements ASN1Template {

    private SEQUENCE.Template encoder = new SEQUENCE.Template();
    public ThreePartRecordDecoder() {

		EXPLICIT.getTemplate(new Tag(0L), AlgorithmIdentifier.getTemplate());

        Tag firstTag = new Tag(0L);
        Tag secondTag = new Tag(1L);
        Tag thirdTag = new Tag(2L);

		// All three elements are required and read in order, so the input must carry tags [0], [1]
		// and [2] in that sequence or decoding fails.
		encoder.addElement(EXPLICIT.getTemplate(firstTag, AlgorithmIdentifier.getTemplate()));

		encoder.addElement(EXPLICIT.getTemplate(secondTag, AlgorithmIdentifier.getTemplate()));

		encoder.addElement(EXPLICIT.getTemplate(thirdTag, AlgorithmIdentifier.getTemplate()));
	}
	
	public boolean tagMatch(Tag tag) {
		return ThreePartRecord.tag.equals(tag);
	}

	public ASN1Value decode(InputStream ins) throws InvalidBERException, IOException {
		return decode(ThreePartRecord.tag, ins);
	}
	
	public ASN1Value decode(Tag tag, InputStream ins) throws InvalidBERException, IOException {
		SEQUENCE decoded = (SEQUENCE) encoder.decode(tag, ins);
		// Each member arrives as an EXPLICIT wrapper, and getContent() returns the
		// AlgorithmIdentifier inside it.
		return new ThreePartRecord(
				(AlgorithmIdentifier) ((EXPLICIT) decoded.elementAt(0)).getContent(),
				(AlgorithmIdentifier) ((EXPLICIT) decoded.elementAt(1)).getContent(),
                (AlgorithmIdentifier) ((EXPLICIT) decoded.elementAt(2)).getContent()
		);
		
	}

}
