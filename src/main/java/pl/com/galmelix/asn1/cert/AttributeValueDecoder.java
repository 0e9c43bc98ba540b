/*
 * Decodes a SEQUENCE of an object identifier and an octet string into an AttributeValue. The
 * constructor fills the inner template once, and both decode methods go through it and then copy
 * the two elements out by position.
 */
package pl.com.galmelix.asn1.cert;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;

/**
 * Template decoding {@link AttributeValue}.
 */
public class AttributeValueDecoder implements org.mozilla.jss.asn1.ASN1Template {

  /**
   * The order of the elements added here fixes the indices read in decode: index 0 is the
   * identifier and index 1 is the octet string.
   */
  private SEQUENCE.Template sequence = new SEQUENCE.Template();

  public AttributeValueDecoder() {
    sequence.addElement(OBJECT_IDENTIFIER.getTemplate());
    sequence.addElement(OCTET_STRING.getTemplate());
  }

  public boolean tagMatch(Tag tag) {
    return SEQUENCE.TAG.equals(tag);
  }

  public org.mozilla.jss.asn1.ASN1Value decode(InputStream istream) throws InvalidBERException, IOException {
    return decode(SEQUENCE.TAG, istream);
  }

  public org.mozilla.jss.asn1.ASN1Value decode(Tag tag, InputStream istream) throws InvalidBERException,
      IOException {
    // Passing tag through lets a caller read the same structure under an implicit tag, even though
    // tagMatch accepts only the universal SEQUENCE tag.
    SEQUENCE seq = (SEQUENCE) this.sequence.decode(tag, istream);
    return new AttributeValue((OBJECT_IDENTIFIER) seq.elementAt(0), (OCTET_STRING) seq.elementAt(1));
  }
}
