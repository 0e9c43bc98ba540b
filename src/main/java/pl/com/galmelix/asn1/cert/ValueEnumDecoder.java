package pl.com.galmelix.asn1.cert;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.P;
import org.mozilla.jss.asn1.ah;
import org.mozilla.jss.asn1.ay;

/**
 * Template decoding {@link ValueEnum}.
 */
public class ValueEnumDecoder implements org.mozilla.jss.asn1.h {

  public ValueEnumDecoder() {
  }

  public boolean tagMatch(ah tag) {
    return ValueEnum.getDefaultTag().equals(tag);
  }

  public org.mozilla.jss.asn1.i decode(InputStream istream) throws InvalidBERException, IOException {
    return decode(ValueEnum.getDefaultTag(), istream);
  }

  public org.mozilla.jss.asn1.i decode(ah tag, InputStream istream)
      throws InvalidBERException, IOException {
    ay value = (ay) new P().decode(tag, istream);
    return new ValueEnum(value.a());
  }
}
