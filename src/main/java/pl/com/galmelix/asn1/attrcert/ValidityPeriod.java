package pl.com.galmelix.asn1.attrcert;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.GeneralizedTime;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;

/**
 * ASN.1 ValidityPeriod: a SEQUENCE of the first and the last time the
 * certificate is valid.
 */
public class ValidityPeriod implements ASN1Value {

  public static final Tag TAG = SEQUENCE.TAG;

  private SEQUENCE contents = new SEQUENCE();

  public ValidityPeriod(GeneralizedTime notBefore, GeneralizedTime notAfter) {
    contents.addElement(notBefore);
    contents.addElement(notAfter);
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
