package pl.com.galmelix.asn1.cert;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.U;
import org.mozilla.jss.asn1.Z;
import org.mozilla.jss.asn1.ac;
import org.mozilla.jss.asn1.ax;
import org.mozilla.jss.pkix.primitive.d;

/**
 * Helper class for decoding SignerInfo records 
 * usually delegated from that class (and not directly called) 
 */
public class SignerInfoDecoder 
implements ASN1Template
{
	private Z template = new Z();

	public SignerInfoDecoder () {
		super();
		template.a(d.c());
    	template.a(U.d());
    	template.a(U.d());
    	template.a(ax.d());
	}
	
	@Override
	public boolean tagMatch(Tag tag) {
		return SignerInfo.tagValue().equals(tag);
	}

	@Override
	public ASN1Value decode(InputStream istream)
	throws InvalidBERException, IOException 
	{
        return decode(SignerInfo.tagValue(), istream);
    }

	@Override
	public ASN1Value decode(Tag tag, InputStream istream)
	throws InvalidBERException, IOException 
	{
		ac seq = ( ac ) template.decode(tag, istream);
		
		// constructor args are in the right order, so go ahead...
		return new SignerInfo(	(d)seq.a(0),
				(U)seq.a(1), (U)seq.a(2) ,(ax )seq.a(3));
	}

	
}
