package pl.com.galmelix.asn1.attrcert;

import org.mozilla.jss.asn1.GeneralizedTime;
import org.mozilla.jss.asn1.SEQUENCE;

/**
 * ASN.1 ValidityPeriod: a SEQUENCE of the first and the last time the
 * certificate is valid.
 */
public class ValidityPeriod extends SEQUENCE {

  public ValidityPeriod(GeneralizedTime notBefore, GeneralizedTime notAfter) {
    // Both times are always added, notBefore first; neither is optional.
    addElement(notBefore);
    addElement(notAfter);
  }
}
