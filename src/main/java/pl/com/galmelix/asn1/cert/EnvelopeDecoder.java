/*
 * Decodes an Envelope SEQUENCE made of an explicit [0] INTEGER version with a default of 0, an
 * optional explicit [1] ANY, a required SEQUENCE OF elements read by CertificateSeqDecoder, and an
 * optional explicit [2] SEQUENCE OF extensions. The four template positions are read back by
 * index, and the explicit wrappers are stripped before the values go into an Envelope. Which
 * branch runs depends on RecordDecoder.isLastCompiled().
 */
package pl.com.galmelix.asn1.cert;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.EXPLICIT;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.SEQUENCE;

public class EnvelopeDecoder
implements ASN1Template
{
	private SEQUENCE.Template template = new SEQUENCE.Template();
	
	public EnvelopeDecoder() {
		// The second argument is the default the template supplies when the version element is
		// absent, an explicit [0] holding INTEGER 0.
		template.addElement(new EXPLICIT.Template( new Tag(0),  new INTEGER.Template()) ,
				new EXPLICIT ( new Tag(0), new INTEGER(0L)) ) ;
		// When absent, index 1 of the decoded sequence is null.
		template.addOptionalElement(new EXPLICIT.Template (new Tag(1),new org.mozilla.jss.asn1.ANY.Template ()));
		// The only required element without a default; it lands at index 2 and is passed through
		// to Envelope unchanged.
		template.addElement(new SEQUENCE.OF_Template( new CertificateSeqDecoder()) );
		// The optional extension list lands at index 3, which is null when absent.
		template.addOptionalElement(new EXPLICIT.Template (new Tag(2),new SEQUENCE.OF_Template (new org.mozilla.jss.pkix.cert.Extension.Template ()))) ;
	}

	/* (non-Javadoc)
	 * @see org.mozilla.jss.asn1.ASN1Template#tagMatch(org.mozilla.jss.asn1.Tag)
	 */
	@Override
	public boolean tagMatch(Tag tag) {
		// Matches on Envelope's own tag, which is also the default used by decode(InputStream).
		return Envelope.tag.equals(tag);
	}

	/* (non-Javadoc)
	 * @see org.mozilla.jss.asn1.ASN1Template#decode(java.io.InputStream)
	 */
	@Override
	public ASN1Value decode(InputStream in)
			throws InvalidBERException, IOException {
		return decode(Envelope.tag, in);

	}

	/* (non-Javadoc)
	 * @see org.mozilla.jss.asn1.ASN1Template#decode(org.mozilla.jss.asn1.Tag, java.io.InputStream)
	 */
	@Override
	public ASN1Value decode(Tag tag, InputStream istream)
			throws InvalidBERException, IOException {
		SEQUENCE seq = (SEQUENCE )template.decode(tag, istream);
		int si = RecordDecoder.isLastCompiled();
		// Starts from Envelope's default and is replaced only when a version element is found.
		INTEGER version = Envelope.defaultVersion();
		EXPLICIT versionField = (EXPLICIT) seq.elementAt(0);
		if(si == 0) {
			version = (INTEGER )(ASN1Value) versionField;
		} else if(versionField != null) {
			// Unwraps the INTEGER from its explicit [0] wrapper.
			version = (INTEGER )versionField.getContent();
		}
		org.mozilla.jss.asn1.ANY certificate = null;
		EXPLICIT certificateField = (EXPLICIT) seq.elementAt(1);
		if(si == 0) {
			certificate = (org.mozilla.jss.asn1.ANY )(ASN1Value) certificateField;
		} else if(certificateField != null) {
			// Unwraps the ANY from its explicit [1] wrapper; it stays null when the element was
			// absent.
			certificate = ( org.mozilla.jss.asn1.ANY )certificateField.getContent();
		}
		EXPLICIT caField = (EXPLICIT) seq.elementAt(3);
		if( si != 0 && caField != null) {
			SEQUENCE ca = (SEQUENCE )caField.getContent();
			// With extensions present, the unwrapped SEQUENCE becomes Envelope's fourth argument.
			return new Envelope(version, certificate, (SEQUENCE )seq.elementAt(2),ca); 
			
		}
		if(si == 0) {
			// the field is only type-checked on this path
			SEQUENCE ca = (SEQUENCE )(ASN1Value) caField;
			ca = null;
		}
		// Every other path gives Envelope null for the extension argument.
		return new Envelope(version, certificate, (SEQUENCE )seq.elementAt(2), null); 
	}



}
