package pl.com.galmelix.asn1.cert;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.J;
import org.mozilla.jss.asn1.K;
import org.mozilla.jss.asn1.O;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.Y;
import org.mozilla.jss.asn1.Z;
import org.mozilla.jss.asn1.ac;
import org.mozilla.jss.asn1.ax;

public class EnvelopeDecoder
implements ASN1Template
{
	private Z template = new Z();
	
	public EnvelopeDecoder() {
		template.a(new K( new Tag(0),  new O()) ,
				new J ( new Tag(0), new ax(0L)) ) ;
		template.b(new K (new Tag(1),new org.mozilla.jss.asn1.f ()));
		template.a(new Y( new CertificateSeqDecoder()) );
		template.b(new K (new Tag(2),new Y (new org.mozilla.jss.pkix.cert.d ()))) ;
	}

	/* (non-Javadoc)
	 * @see org.mozilla.jss.asn1.ASN1Template#tagMatch(org.mozilla.jss.asn1.Tag)
	 */
	@Override
	public boolean tagMatch(Tag tag) {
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
		ac seq = (ac )template.decode(tag, istream);
		int si = RecordDecoder.getLastIndex();
		ax version = Envelope.defaultVersion();
		J versionField = (J) seq.a(0);
		if(si == 0) {
			version = (ax )(ASN1Value) versionField;
		} else if(versionField != null) {
			version = (ax )versionField.a();
		}
		org.mozilla.jss.asn1.e certificate = null;
		J certificateField = (J) seq.a(1);
		if(si == 0) {
			certificate = (org.mozilla.jss.asn1.e )(ASN1Value) certificateField;
		} else if(certificateField != null) {
			certificate = ( org.mozilla.jss.asn1.e )certificateField.a();
		}
		J caField = (J) seq.a(3);
		if( si != 0 && caField != null) {
			ac ca = (ac )caField.a();
			return new Envelope(version, certificate, (ac )seq.a(2),ca); 
			
		}
		if(si == 0) {
			// the field is only type-checked on this path
			ac ca = (ac )(ASN1Value) caField;
			ca = null;
		}
		return new Envelope(version, certificate, (ac )seq.a(2), null); 
	}



}
