/*
 * Decodes a SEQUENCE of four explicitly tagged parts into a FourPartRecord: [0] and [1] are
 * AlgorithmIdentifiers, and [2] and [3] are INTEGERs. The constructor builds the sequence template
 * once. decode then unwraps each EXPLICIT element and passes the inner values, in tag order, to
 * the FourPartRecord constructor.
 */
package pl.com.galmelix.asn1;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.EXPLICIT;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.pkix.primitive.AlgorithmIdentifier;

public class FourPartRecordDecoder implements ASN1Template {

	/**
	 * Template of the outer sequence, used only for decoding; its elements are read by position,
	 * so they must stay in tag order 0 to 3.
	 */
	private SEQUENCE.Template encoder = new SEQUENCE.Template();

	public FourPartRecordDecoder() {
		encoder.addElement(EXPLICIT.getTemplate(new Tag(0L), AlgorithmIdentifier.getTemplate()));
		encoder.addElement(EXPLICIT.getTemplate(new Tag(1L), AlgorithmIdentifier.getTemplate()));
		encoder.addElement(EXPLICIT.getTemplate(new Tag(2L), INTEGER.getTemplate()));
		encoder.addElement(EXPLICIT.getTemplate(new Tag(3L), INTEGER.getTemplate()));
	}

	public boolean tagMatch(Tag tag) {
		return FourPartRecord.tag.equals(tag);
	}

	public ASN1Value decode(InputStream ins) throws InvalidBERException, IOException {
		return decode(FourPartRecord.tag, ins);
	}

	public ASN1Value decode(Tag tag, InputStream ins) throws InvalidBERException, IOException {
		// All four elements are required by the template, so after a successful decode positions 0
		// to 3 each hold an EXPLICIT wrapper; a missing part makes the decode fail instead.
		SEQUENCE decoded = (SEQUENCE) encoder.decode(tag, ins);
		return new FourPartRecord(
				(AlgorithmIdentifier) ((EXPLICIT) decoded.elementAt(0)).getContent(),
				(AlgorithmIdentifier) ((EXPLICIT) decoded.elementAt(1)).getContent(),
				(INTEGER) ((EXPLICIT) decoded.elementAt(2)).getContent(),
				(INTEGER) ((EXPLICIT) decoded.elementAt(3)).getContent());
	}

}
