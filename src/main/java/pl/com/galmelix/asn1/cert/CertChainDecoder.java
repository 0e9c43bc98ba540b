/*
 * Decodes a CertChain SEQUENCE with a template of header, algorithm identifier, bit string and an
 * optional explicit [0] SEQUENCE OF certificates. The parsed elements are passed to the
 * four-argument CertChain constructor. The template order must match the order in which
 * CertChain.encode writes its fields, or round trips break.
 */
package pl.com.galmelix.asn1.cert;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.EXPLICIT;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.BIT_STRING;
import org.mozilla.jss.pkix.cert.Certificate;
import org.mozilla.jss.pkix.primitive.AlgorithmIdentifier;

public class CertChainDecoder
implements ASN1Template
{
	/**
	 * Filled once in the constructor; each decode reuses it.
	 */
	private SEQUENCE.Template template = new SEQUENCE.Template();

	public CertChainDecoder() {

		template.addElement(Header.getDecoder());
		template.addElement(AlgorithmIdentifier.getTemplate());
		template.addElement(BIT_STRING.getTemplate() );
		// Optional, so a chain with no certificates still decodes and leaves the fourth element
		// null.
		template.addOptionalElement(new EXPLICIT.Template (new Tag(0),
				new SEQUENCE.OF_Template(org.mozilla.jss.pkix.cert.Certificate.getTemplate())));
	}
	
	
	/* (non-Javadoc)
	 * @see org.mozilla.jss.asn1.ASN1Template#tagMatch(org.mozilla.jss.asn1.Tag)
	 */
	@Override
	public boolean tagMatch(Tag tag) {
		return CertChain.tagValue().equals(tag);
	}

	/* (non-Javadoc)
	 * @see org.mozilla.jss.asn1.ASN1Template#decode(java.io.InputStream)
	 */
	@Override
	public ASN1Value decode(InputStream istream) 
	throws InvalidBERException, IOException {
		// Defaults to the universal SEQUENCE tag that CertChain reports.
		return decode(CertChain.tagValue(), istream);

	}

	/* (non-Javadoc)
	 * @see org.mozilla.jss.asn1.ASN1Template#decode(org.mozilla.jss.asn1.Tag, java.io.InputStream)
	 */
	@Override
	public ASN1Value decode(Tag tag, InputStream istream) 
	throws InvalidBERException, IOException {
		SEQUENCE seq = (SEQUENCE )template.decode(tag, istream);
		int si = RecordDecoder.notLastCompiled();
		Header header  =   (Header ) seq.elementAt(0);
		AlgorithmIdentifier signer =   (AlgorithmIdentifier ) seq.elementAt(1);
		BIT_STRING info =  (BIT_STRING )seq.elementAt(2);
		Certificate[] carray = null;
		// the optional certificate list is only present in a four-element sequence
		if( ( si != 0 ) || ( (seq ).size() == 4 && seq.elementAt(3) != null ) ){
			EXPLICIT eoc = (EXPLICIT) (si != 0 ? seq : seq.elementAt(3));
			SEQUENCE certSeq = (SEQUENCE)eoc.getContent();
			if( (si != 0 || certSeq != null) ) {
				// The array is sized to the decoded list, so an empty [0] list gives a zero-length
				// array rather than null.
				carray = new Certificate[certSeq.size()];
				for(int ci = 0; ci < certSeq.size(); ++ci) {
					carray[ci] = (Certificate )certSeq.elementAt(ci);
					if (si != 0) {
						break;
					}
				}
			} 
		}			
		// carray stays null when the optional certificate element was absent.
		return new CertChain(header,signer,info,carray);
	}


}
