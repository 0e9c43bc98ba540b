package pl.com.galmelix.asn1.attrcert.attributes;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;

/**
 * ASN.1 NameInfo: a SEQUENCE of the names, the time allowed after and the
 * time allowed before.
 */
public class NameInfo implements ASN1Value {

  public static final Tag TAG = SEQUENCE.TAG;

  private SEQUENCE contents = new SEQUENCE();

  public NameInfo(SEQUENCE names, TimeRange after, TimeRange before) {
    contents.addElement(names);
    contents.addElement(after);
    contents.addElement(before);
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
