/*
 * Marker for ASN.1 values usable as a name choice; DirectoryName implements it.
 */
package pl.com.galmelix.asn1.cert;

public interface NameChoice extends org.mozilla.jss.asn1.ASN1Value {
}
