package pl.com.galmelix.asn1.types;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.Z;
import org.mozilla.jss.asn1.ac;
import org.mozilla.jss.asn1.ah;
import org.mozilla.jss.asn1.h;
import org.mozilla.jss.asn1.i;

/**
 * Decoder for TwoItemSequence; the entry order matches the constructor.
 */
public class TwoItemSequenceTemplate implements h {
  
  private Z templates;
  
  public TwoItemSequenceTemplate() {
    templates = new Z();
    // The first element is required and read by ArrayHelper; the result is cast to Identifier on
    // decode.
    templates.a(new ArrayHelper());
    // Optional second element; when absent, slot 1 is null and the constructor leaves it out.
    templates.b(new NameSequenceTemplate());
  }
  
  /**
   * tagMatch
   */
  @Override
  public boolean tagMatch(ah tag) {
    return TwoItemSequence.tag.equals(tag);
  }
  
  /**
   * decode
   */
  @Override
  public i decode(InputStream iStream) throws InvalidBERException, IOException {
    return decode(TwoItemSequence.tag, iStream);
  }
  
  @Override
  public i decode(ah tag, InputStream iStream) throws InvalidBERException, IOException {
    ac accum = (ac) templates.decode(tag, iStream);
    return new TwoItemSequence((Identifier) accum.a(0), (NameSequence) accum.a(1));
  }

}
