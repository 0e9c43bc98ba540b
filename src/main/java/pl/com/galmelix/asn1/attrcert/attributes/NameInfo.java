package pl.com.galmelix.asn1.attrcert.attributes;

import org.mozilla.jss.asn1.SEQUENCE;

/**
 * ASN.1 NameInfo: a SEQUENCE of the names, the time allowed after and the
 * time allowed before.
 */
public class NameInfo extends SEQUENCE {

  public NameInfo(SEQUENCE names, TimeRange after, TimeRange before) {
    // All three elements are always added, in this order; none is left out.
    addElement(names);
    addElement(after);
    addElement(before);
  }
}
