package pl.com.galmelix.asn1;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ANY;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;

/**
 * OtherRevocationInfoFormat (RFC 5940): the format of the revocation data and the data,
 * such as an OCSP response.
 */
public class ResponseBytes implements ASN1Value {

	private SEQUENCE sequence = new SEQUENCE();

	public ResponseBytes(OBJECT_IDENTIFIER format, ANY info) {
		sequence.addElement(format);
		sequence.addElement(info);
	}

	public Tag getTag() {
		return SEQUENCE.TAG;
	}

	public void encode(OutputStream ostream) throws IOException {
		encode(getTag(), ostream);
	}

	public void encode(Tag tag, OutputStream ostream) throws IOException {
		sequence.encode(tag, ostream);
	}
}
