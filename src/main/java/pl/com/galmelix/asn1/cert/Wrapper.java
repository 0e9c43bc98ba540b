/*
 * Wraps a single OCTET_STRING and encodes it as a one-element SEQUENCE under the caller's tag.
 * encode(OutputStream) uses getTag's context tag 2, while the static tag used by WrapperDecoder is
 * the universal SEQUENCE tag. Decoding goes through the shared WrapperDecoder.
 */
package pl.com.galmelix.asn1.cert;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.asn1.SEQUENCE;

public class Wrapper 
implements NameChoice
{
	private OCTET_STRING content = null;
	
	
	public Wrapper(OCTET_STRING content) {
		super();
		this.content = content;
	}


	/* (non-Javadoc)
	 * @see org.mozilla.jss.asn1.ASN1Value#getTag()
	 */
	@Override
	public Tag getTag() {
		return Tag.get(2L);
	}

	/* (non-Javadoc)
	 * @see org.mozilla.jss.asn1.ASN1Value#encode(org.mozilla.jss.asn1.Tag, java.io.OutputStream)
	 */
	@Override
	public void encode(Tag tag, OutputStream ostream) 
	throws IOException {
		// A new SEQUENCE is built on each call, and the passed tag replaces its universal tag in
		// the output.
		SEQUENCE seq = new SEQUENCE();
		seq.addElement(content);
		seq.encode(tag, ostream);
	}

	/* (non-Javadoc)
	 * @see org.mozilla.jss.asn1.ASN1Value#encode(java.io.OutputStream)
	 */
	@Override
	public void encode(OutputStream ostream) 
	throws IOException {
		// Uses getTag's context tag 2, not the static tag field.
		encode(getTag(), ostream);
	}
	/**
	 * @return the content
	 */
	public OCTET_STRING getContent() {
		return content;
	}

	public static WrapperDecoder getDecoder() {
		return decoder;
	}

	private static final WrapperDecoder decoder = new WrapperDecoder();

	/**
	 * Used by WrapperDecoder for matching and as its default tag; it differs from getTag's value.
	 */
	private static final Tag tag = SEQUENCE.TAG; 

	static Tag tagValue() {
		return tag;
	}

}
