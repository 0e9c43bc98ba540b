package pl.com.galmelix.asn1;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;

/**
 * IssuerSerial (RFC 5035): the issuer of a certificate as GeneralNames and its serial number.
 */
public class IssuerSerial implements ASN1Value {

	private SEQUENCE sequence = new SEQUENCE();

	public IssuerSerial(SEQUENCE issuer, INTEGER serialNumber) {
		sequence.addElement(issuer);
		sequence.addElement(serialNumber);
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
