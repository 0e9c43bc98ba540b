package pl.com.galmelix.asn1.cert;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.J;
import org.mozilla.jss.asn1.K;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.Y;
import org.mozilla.jss.asn1.Z;
import org.mozilla.jss.asn1.ac;
import org.mozilla.jss.asn1.j;
import org.mozilla.jss.pkix.cert.Certificate;
import org.mozilla.jss.pkix.primitive.d;

public class CertChainDecoder
implements ASN1Template
{
	private Z template = new Z();

	public CertChainDecoder() {

		template.a(Header.getDecoder());
		template.a(d.c());
		template.a(j.f() );
		template.b(new K (new Tag(0),
				new Y(org.mozilla.jss.pkix.cert.Certificate.getTemplate())));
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
		return decode(CertChain.tagValue(), istream);

	}

	/* (non-Javadoc)
	 * @see org.mozilla.jss.asn1.ASN1Template#decode(org.mozilla.jss.asn1.Tag, java.io.InputStream)
	 */
	@Override
	public ASN1Value decode(Tag tag, InputStream istream) 
	throws InvalidBERException, IOException {
		ac seq = (ac )template.decode(tag, istream);
		int si = RecordDecoder.getIndex();
		Header header  =   (Header ) seq.a(0);
		d signer =   (d ) seq.a(1);
		j info =  (j )seq.a(2);
		Certificate[] carray = null;
		// the optional certificate list is only present in a four-element sequence
		if( ( si != 0 ) || ( (seq ).a() == 4 && seq.a(3) != null ) ){
			J eoc = (J) (si != 0 ? seq : seq.a(3));
			ac certSeq = (ac)eoc.a();
			if( (si != 0 || certSeq != null) ) {
				carray = new Certificate[certSeq.a()];
				for(int ci = 0; ci < certSeq.a(); ++ci) {
					carray[ci] = (Certificate )certSeq.a(ci);
					if (si != 0) {
						break;
					}
				}
			} 
		}			
		return new CertChain(header,signer,info,carray);
	}


}
