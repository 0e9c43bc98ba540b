package pl.com.galmelix.asn1.types;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.Y;
import org.mozilla.jss.asn1.Z;
import org.mozilla.jss.asn1.ac;
import org.mozilla.jss.asn1.ah;
import org.mozilla.jss.asn1.h;
import org.mozilla.jss.asn1.i;

/**
 * Decoder for SingleWrapper: one element decoded by wrapping TwoItemSequenceTemplate in Y.
 */
public class SingleWrapperTemplate implements h {
  
  private Z templates;
  
  public SingleWrapperTemplate() {
    templates = new Z();
    templates.a(new Y(new TwoItemSequenceTemplate()));
  }
  
  /**
   * tagMatch
   */
  @Override
  public boolean tagMatch(ah tag) {
    return SingleWrapper.tag.equals(tag);
  }
  
  /**
   * decode
   */
  @Override
  public i decode(InputStream iStream) throws InvalidBERException, IOException {
    return decode(SingleWrapper.tag, iStream);
  }
  
  @Override
  public i decode(ah tag, InputStream iStream) throws InvalidBERException, IOException {
    // Only slot 0 exists here; its cast to ac must agree with what Y produces.
    ac accum = (ac) templates.decode(tag, iStream);
    return new SingleWrapper((ac) accum.a(0));
  }

}
