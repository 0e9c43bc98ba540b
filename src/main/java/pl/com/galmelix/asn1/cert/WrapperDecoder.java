/*
 * Reads a SEQUENCE holding one OCTET_STRING and wraps that string in a new Wrapper. tagMatch and
 * the single-argument decode use Wrapper's universal SEQUENCE tag. Data written by
 * Wrapper.encode(OutputStream) carries tag 2, so it needs the two-argument decode with that tag.
 */
package pl.com.galmelix.asn1.cert;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.asn1.SEQUENCE;

/**
 * Helper class for decoding Wrapper records 
 * usually delegated from that class (and not directly called) 
 */
public class WrapperDecoder 
implements ASN1Template
{
	private SEQUENCE.Template template = new SEQUENCE.Template();

	
	public WrapperDecoder () {
		super();
		// Exactly one required element, so index 0 is always filled after a successful decode.
		template.addElement(new OCTET_STRING.Template());
	}
	
	@Override
	public boolean tagMatch(Tag tag) {
		return Wrapper.tagValue().equals(tag);
	}

	@Override
	public ASN1Value decode(InputStream istream)
	throws InvalidBERException, IOException 
	{
        // Defaults to the universal SEQUENCE tag.
        return decode(Wrapper.tagValue(), istream);
    }

	@Override
	public ASN1Value decode(Tag tag, InputStream istream)
	throws InvalidBERException, IOException 
	{
		SEQUENCE seq = ( SEQUENCE ) template.decode(tag, istream);
		
		// The sole octet string becomes the Wrapper's content.
		return new Wrapper((OCTET_STRING) seq.elementAt(0));
	}

	
}
