package pl.com.galmelix.asn1;

import org.mozilla.jss.asn1.ANY;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.SEQUENCE;

/**
 * OtherRevocationInfoFormat (RFC 5940): the format of the revocation data and the data,
 * such as an OCSP response.
 */
public class ResponseBytes extends SEQUENCE {

	public ResponseBytes(OBJECT_IDENTIFIER format, ANY info) {
		// The format OID comes first; the ANY keeps the data's own encoding.
		addElement(format);
		addElement(info);
	}
}
