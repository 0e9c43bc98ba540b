package pl.com.galmelix.asn1.attrcert.attributes;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;

/**
 * ASN.1 TimeRange: a SEQUENCE of a time and a length (both in milliseconds)
 * and an optional extra element.
 */
public class TimeRange implements ASN1Value {

  public static final Tag TAG = SEQUENCE.TAG;

  private SEQUENCE contents = new SEQUENCE();

  public TimeRange(INTEGER time, INTEGER length, ASN1Value extra) {
    contents.addElement(time);
    contents.addElement(length);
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
