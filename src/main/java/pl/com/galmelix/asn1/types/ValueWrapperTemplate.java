package pl.com.galmelix.asn1.types;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.Y;
import org.mozilla.jss.asn1.ac;
import org.mozilla.jss.asn1.ah;
import org.mozilla.jss.asn1.h;
import org.mozilla.jss.asn1.i;
import org.mozilla.jss.pkix.cert.Certificate;

/**
 * Decoder for ValueWrapper that uses Y around the certificate template directly, with no enclosing
 * sequence template.
 */
public class ValueWrapperTemplate implements h {
  
  private Y templates;
  
  public ValueWrapperTemplate() {
    templates = new Y(Certificate.getTemplate());
  }
  
  /**
   * tagMatch
   */
  @Override
  public boolean tagMatch(ah tag) {
    return ValueWrapper.tag.equals(tag);
  }
  
  /**
   * decode
   */
  @Override
  public i decode(InputStream iStream) throws InvalidBERException, IOException {
    return decode(ValueWrapper.tag, iStream);
  }
  
  @Override
  public i decode(ah tag, InputStream iStream) throws InvalidBERException, IOException {
    // The whole decoded result becomes the value; it is never null here, so the constructor check
    // passes.
    ac accum = (ac) templates.decode(tag, iStream);
    return new ValueWrapper(accum);
  }

}
