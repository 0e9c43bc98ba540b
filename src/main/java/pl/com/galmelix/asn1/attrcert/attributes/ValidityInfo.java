package pl.com.galmelix.asn1.attrcert.attributes;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;

/**
 * ASN.1 ValidityInfo: a SEQUENCE of the start, the time allowed after and before
 * it, the signing start, and an optional extra element.
 */
public class ValidityInfo implements ASN1Value {

  public static final Tag TAG = SEQUENCE.TAG;

  private SEQUENCE contents = new SEQUENCE();

  public ValidityInfo(TimeRange start, TimeRange after, TimeRange before, TimeRange signStart, ASN1Value extra) {
    contents.addElement(start);
    contents.addElement(after);
    contents.addElement(before);
    contents.addElement(signStart);
    if (extra != null) {
      contents.addElement(extra);
    }
  }

  public void encode(OutputStream ostream) throws IOException {
    contents.encode(ostream);
  }

  public void encode(Tag tag, OutputStream ostream) throws IOException {
    contents.encode(tag, ostream);
  }

  public Tag getTag() {
    return TAG;
  }
}
