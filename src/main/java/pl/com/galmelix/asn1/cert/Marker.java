/*
 * Common type for the StartMarker and EndMarker values; it adds nothing to ASN1Value.
 */
package pl.com.galmelix.asn1.cert;

import org.mozilla.jss.asn1.ASN1Value;

public interface Marker
extends ASN1Value
{	
}
