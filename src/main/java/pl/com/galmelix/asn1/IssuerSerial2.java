package pl.com.galmelix.asn1;

import org.mozilla.jss.pkcs7.IssuerAndSerialNumber;

/**
 * The issuer and serial number of a signer's certificate, taken from another one.
 */
public class IssuerSerial2 extends IssuerAndSerialNumber {

	public IssuerSerial2(IssuerAndSerialNumber issuerAndSerialNumber) {
		// A null argument throws NullPointerException here.
		super(issuerAndSerialNumber.getIssuer(), issuerAndSerialNumber.getSerialNumber());
	}
}
