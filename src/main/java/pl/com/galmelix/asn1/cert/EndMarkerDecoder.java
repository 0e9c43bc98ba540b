/*
 * Matches the universal SEQUENCE tag and returns a new EndMarker for each decode call.
 */
package pl.com.galmelix.asn1.cert;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.Tag;

public class EndMarkerDecoder
implements ASN1Template
{

	public EndMarkerDecoder() {
	}
	/* (non-Javadoc)
	 * @see org.mozilla.jss.asn1.ASN1Template#tagMatch(org.mozilla.jss.asn1.Tag)
	 */
	@Override
	public boolean tagMatch(Tag tag) {
		return EndMarker.tagValue().equals(tag);
	}

	/* (non-Javadoc)
	 * @see org.mozilla.jss.asn1.ASN1Template#decode(java.io.InputStream)
	 */
	@Override
	public ASN1Value decode(InputStream in)
			throws InvalidBERException, IOException {
		return decode(EndMarker.tagValue(), in);
			
	}

	/* (non-Javadoc)
	 * @see org.mozilla.jss.asn1.ASN1Template#decode(org.mozilla.jss.asn1.Tag, java.io.InputStream)
	 */
	@Override
	public ASN1Value decode(Tag tag, InputStream istream)
			throws InvalidBERException, IOException {
		// Reads nothing from istream and ignores the tag, so any encoded content is left
		// unconsumed in the stream.
		return new EndMarker();
	}

	
}
