/*
 * Decodes an ENUMERATED under the given tag, or under the ENUMERATED tag by default, and wraps its
 * value in a new ValueEnum, so the result matches a constant only by value.
 */
package pl.com.galmelix.asn1.cert;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.ENUMERATED;
import org.mozilla.jss.asn1.Tag;

/**
 * Template decoding {@link ValueEnum}.
 */
public class ValueEnumDecoder implements org.mozilla.jss.asn1.ASN1Template {

  /**
   * There is nothing to set up; each decode call builds its own ENUMERATED template.
   */
  public ValueEnumDecoder() {
  }

  public boolean tagMatch(Tag tag) {
    return ValueEnum.getDefaultTag().equals(tag);
  }

  public org.mozilla.jss.asn1.ASN1Value decode(InputStream istream) throws InvalidBERException, IOException {
    return decode(ValueEnum.getDefaultTag(), istream);
  }

  public org.mozilla.jss.asn1.ASN1Value decode(Tag tag, InputStream istream)
      throws InvalidBERException, IOException {
    ENUMERATED value = (ENUMERATED) new ENUMERATED.Template().decode(tag, istream);
    return new ValueEnum(value.getValue());
  }
}
