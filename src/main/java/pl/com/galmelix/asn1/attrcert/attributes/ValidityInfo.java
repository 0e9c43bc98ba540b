package pl.com.galmelix.asn1.attrcert.attributes;

import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.SEQUENCE;

/**
 * ASN.1 ValidityInfo: a SEQUENCE of the start, the time allowed after and before
 * it, the signing start, and an optional extra element.
 */
public class ValidityInfo extends SEQUENCE {

  public ValidityInfo(TimeRange start, TimeRange after, TimeRange before, TimeRange signStart, ASN1Value extra) {
    addElement(start);
    addElement(after);
    addElement(before);
    addElement(signStart);
    // The four ranges are always written, in this order; only a non-null extra adds a fifth
    // element.
    if (extra != null) {
      addElement(extra);
    }
  }
}
