/*
 * Matches the universal SEQUENCE tag and returns a new StartMarker for each decode call.
 */
package pl.com.galmelix.asn1.cert;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.NULL;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.SEQUENCE;

/**
 * Helper class for decoding StartMarker records 
 * usually delegated from that class (and not directly called) 
 */
public class StartMarkerDecoder 
implements ASN1Template
{
	private SEQUENCE.Template template = new SEQUENCE.Template();

	
	public StartMarkerDecoder () {
		super();
		// The template holds a single NULL element.
		template.addElement(new NULL.Template ());
	}
	
	@Override
	public boolean tagMatch(Tag tag) {
		return StartMarker.tagValue().equals(tag);
	}

	@Override
	public ASN1Value decode(InputStream istream)
	throws InvalidBERException, IOException 
	{
        return decode(StartMarker.tagValue(), istream);
    }

	@Override
	public ASN1Value decode(Tag tag, InputStream istream)
	throws InvalidBERException, IOException 
	{
		// Reads nothing from istream and ignores the tag, so any encoded content stays in the
		// stream.
		return new StartMarker();
	}

	
}
