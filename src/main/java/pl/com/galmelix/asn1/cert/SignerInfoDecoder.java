/*
 * Decodes a SEQUENCE of an algorithm identifier, two octet strings and an INTEGER into a
 * SignerInfo. The template order matches both the constructor's parameter order and the order in
 * which SignerInfo encodes its fields. A default-tag decode expects the universal SEQUENCE tag
 * that SignerInfo reports.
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
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.pkix.primitive.AlgorithmIdentifier;

/**
 * Helper class for decoding SignerInfo records 
 * usually delegated from that class (and not directly called) 
 */
public class SignerInfoDecoder 
implements ASN1Template
{
	/**
	 * Four required elements and no optional ones, so a successful decode fills all four indices.
	 */
	private SEQUENCE.Template template = new SEQUENCE.Template();

	public SignerInfoDecoder () {
		super();
		template.addElement(AlgorithmIdentifier.getTemplate());
    	template.addElement(OCTET_STRING.getTemplate());
    	template.addElement(OCTET_STRING.getTemplate());
    	template.addElement(INTEGER.getTemplate());
	}
	
	@Override
	public boolean tagMatch(Tag tag) {
		return SignerInfo.tagValue().equals(tag);
	}

	@Override
	public ASN1Value decode(InputStream istream)
	throws InvalidBERException, IOException 
	{
        // Uses SignerInfo's universal SEQUENCE tag as the default.
        return decode(SignerInfo.tagValue(), istream);
    }

	@Override
	public ASN1Value decode(Tag tag, InputStream istream)
	throws InvalidBERException, IOException 
	{
		// Input that does not match the four-element template fails here with InvalidBERException
		// before any SignerInfo is built.
		SEQUENCE seq = ( SEQUENCE ) template.decode(tag, istream);
		
		// constructor args are in the right order, so go ahead...
		return new SignerInfo(	(AlgorithmIdentifier)seq.elementAt(0),
				(OCTET_STRING)seq.elementAt(1), (OCTET_STRING)seq.elementAt(2) ,(INTEGER )seq.elementAt(3));
	}

	
}
