package pl.com.galmelix.asn1.envelope2;

import org.mozilla.jss.asn1.GeneralizedTime;

import pl.com.galmelix.asn1.attrcert.ValidityPeriod;

/**
 * A {@link ValidityPeriod} as {@link Issuer2} reads it.
 */
public class Extension extends ValidityPeriod {

  public Extension(GeneralizedTime notBefore, GeneralizedTime notAfter) {
    // Adds nothing to ValidityPeriod: notBefore, then notAfter.
    super(notBefore, notAfter);
  }
}
