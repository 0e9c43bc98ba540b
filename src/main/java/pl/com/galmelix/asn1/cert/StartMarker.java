/*
 * A content-free marker value that always encodes as an ASN.1 NULL under context tag 0, whatever
 * tag the caller passes. The shared StartMarkerDecoder matches it by the universal SEQUENCE tag,
 * not by the tag that getTag returns.
 */
package pl.com.galmelix.asn1.cert;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.NULL;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.SEQUENCE;

public class StartMarker 
implements Marker
{

	public StartMarker() {
	}
	/* (non-Javadoc)
	 * @see org.mozilla.jss.asn1.ASN1Value#getTag()
	 */
	@Override
	public Tag getTag() {
		return Tag.get(0L);
	}

	/* (non-Javadoc)
	 * @see org.mozilla.jss.asn1.ASN1Value#encode(org.mozilla.jss.asn1.Tag, java.io.OutputStream)
	 */
	@Override
	public void encode(Tag tag, OutputStream ostream) 
	throws IOException {
		// The tag argument is ignored, so the output is always a NULL tagged 0.
		NULL.getInstance().encode(getTag(), ostream);
	}

	/* (non-Javadoc)
	 * @see org.mozilla.jss.asn1.ASN1Value#encode(java.io.OutputStream)
	 */
	@Override
	public void encode(OutputStream ostream) 
	throws IOException {
		encode(getTag(), ostream);
	}

	public static StartMarkerDecoder getDecoder() {
		return decoder;
	}

	private static final StartMarkerDecoder decoder = new StartMarkerDecoder();

	/**
	 * Used only by StartMarkerDecoder for matching; it differs from getTag's context tag 0.
	 */
	private static final Tag tag = SEQUENCE.TAG; 

	static Tag tagValue() {
		return tag;
	}

}
