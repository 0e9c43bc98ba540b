/*
 * Builds a TimeStampReq. The message imprint is fixed in the constructor, and the optional parts
 * are set through the setters before encoding. encode assembles a new SEQUENCE on each call, so a
 * setter called later changes what the next encode writes.
 */
package pl.com.galmelix.asn1;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.BOOLEAN;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;

/**
 * TimeStampReq (RFC 3161): version 1, the message imprint, and the optional policy,
 * nonce and certificate request (written only when true, its default being false).
 */
public class TimeStampRequest implements ASN1Value {

	private MessageImprint messageImprint;
	private OBJECT_IDENTIFIER policy;
	private INTEGER nonce;
	private BOOLEAN certReq;

	public TimeStampRequest(MessageImprint messageImprint) {
		this.messageImprint = messageImprint;
	}

	public void setPolicy(OBJECT_IDENTIFIER policy) {
		this.policy = policy;
	}

	public void setNonce(INTEGER nonce) {
		this.nonce = nonce;
	}

	public void setCertReq(BOOLEAN certReq) {
		this.certReq = certReq;
	}

	public Tag getTag() {
		return SEQUENCE.TAG;
	}

	public void encode(OutputStream ostream) throws IOException {
		encode(getTag(), ostream);
	}

	public void encode(Tag tag, OutputStream ostream) throws IOException {
		SEQUENCE sequence = new SEQUENCE();
		// The version is written as 1 on every encode and cannot be changed.
		sequence.addElement(new INTEGER(1L));
		sequence.addElement(messageImprint);
		// Fields left null are not written. The order is fixed: version, imprint, policy, nonce,
		// certReq.
		if (policy != null) {
			sequence.addElement(policy);
		}
		if (nonce != null) {
			sequence.addElement(nonce);
		}
		// A false certReq is left out because its DEFAULT is false and DER does not write default
		// values, so a request set to false encodes the same as one never set.
		if (certReq != null && certReq.toBoolean()) {
			sequence.addElement(certReq);
		}
		sequence.encode(tag, ostream);
	}
}
