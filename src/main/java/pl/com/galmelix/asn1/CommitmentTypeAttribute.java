package pl.com.galmelix.asn1;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;

/**
 * CommitmentTypeIndication (RFC 5126): the commitment type, without qualifiers.
 */
public class CommitmentTypeAttribute implements ASN1Value {

	private SEQUENCE sequence = new SEQUENCE();

	public CommitmentTypeAttribute(OBJECT_IDENTIFIER commitmentType) {
		sequence.addElement(commitmentType);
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
