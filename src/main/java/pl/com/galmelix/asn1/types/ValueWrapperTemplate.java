/*
 * Reads a SEQUENCE whose elements are each decoded by the library's Certificate template, and
 * hands the resulting SEQUENCE to ValueWrapper unchanged.
 */
package pl.com.galmelix.asn1.types;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.pkix.cert.Certificate;

/**
 * Decoder for ValueWrapper that uses SEQUENCE.OF_Template around the certificate template directly, with no enclosing
 * sequence template.
 */
public class ValueWrapperTemplate implements ASN1Template {
  
  private SEQUENCE.OF_Template templates;
  
  public ValueWrapperTemplate() {
    templates = new SEQUENCE.OF_Template(Certificate.getTemplate());
  }
  
  /**
   * tagMatch
   */
  @Override
  public boolean tagMatch(Tag tag) {
    return ValueWrapper.tag.equals(tag);
  }
  
  /**
   * decode
   */
  @Override
  public ASN1Value decode(InputStream iStream) throws InvalidBERException, IOException {
    return decode(ValueWrapper.tag, iStream);
  }
  
  @Override
  public ASN1Value decode(Tag tag, InputStream iStream) throws InvalidBERException, IOException {
    // The OF template reads the outer header under the given tag, so decode(InputStream) uses the
    // universal SEQUENCE tag. With zero certificates the result is an empty SEQUENCE.
    SEQUENCE accum = (SEQUENCE) templates.decode(tag, iStream);
    return new ValueWrapper(accum);
  }

}
