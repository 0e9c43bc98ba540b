package pl.com.galmelix.asn1;

import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.asn1.SEQUENCE;

/**
 * IssuerSerial (RFC 5035): the issuer of a certificate as GeneralNames and its serial number.
 */
public class IssuerSerial extends SEQUENCE {

	/**
	 * Both fields are required, issuer first; issuer is a GeneralNames SEQUENCE.
	 */
	public IssuerSerial(SEQUENCE issuer, INTEGER serialNumber) {
		addElement(issuer);
		addElement(serialNumber);
	}
}
