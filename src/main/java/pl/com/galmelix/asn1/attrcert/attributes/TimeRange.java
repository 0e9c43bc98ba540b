package pl.com.galmelix.asn1.attrcert.attributes;

import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.asn1.SEQUENCE;

/**
 * ASN.1 TimeRange: a SEQUENCE of a time and a length (both in milliseconds)
 * and an optional extra element.
 */
public class TimeRange extends SEQUENCE {

  public TimeRange(INTEGER time, INTEGER length, ASN1Value extra) {
    addElement(time);
    addElement(length);
    // Only a non-null extra is added, so the sequence has two or three elements.
    if (extra != null) {
      addElement(extra);
    }
  }
}
