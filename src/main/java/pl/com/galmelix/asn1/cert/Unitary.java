/*
 * Interface for ASN.1 values that expose an octet-string unit.
 */
package pl.com.galmelix.asn1.cert;

import org.mozilla.jss.asn1.OCTET_STRING;

public interface Unitary extends org.mozilla.jss.asn1.ASN1Value {

  public OCTET_STRING getUnit();

}
