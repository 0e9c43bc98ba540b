package pl.com.galmelix.asn1.cert;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.U;
import org.mozilla.jss.asn1.V;
import org.mozilla.jss.asn1.Z;
import org.mozilla.jss.asn1.ac;

/**
 * Helper class for decoding Wrapper records 
 * usually delegated from that class (and not directly called) 
 */
public class WrapperDecoder 
implements ASN1Template
{
	private Z template = new Z();

	
	public WrapperDecoder () {
		super();
		template.a(new V());
	}
	
	@Override
	public boolean tagMatch(Tag tag) {
		return Wrapper.tagValue().equals(tag);
	}

	@Override
	public ASN1Value decode(InputStream istream)
	throws InvalidBERException, IOException 
	{
        return decode(Wrapper.tagValue(), istream);
    }

	@Override
	public ASN1Value decode(Tag tag, InputStream istream)
	throws InvalidBERException, IOException 
	{
		ac seq = ( ac ) template.decode(tag, istream);
		
		return new Wrapper((U) seq.a(0));
	}

	
}
