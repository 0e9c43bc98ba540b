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
 * Decoder for TaggedValueWrapper: a sequence whose single element is read through Y wrapping
 * ValueTemplate.
 */
public class TaggedValueWrapperTemplate implements h {
  
  private Z templates;
  
  public TaggedValueWrapperTemplate() {
    templates = new Z();
    templates.a(new Y(ValueTemplate.getTemplate()));
  }
  
  /**
   * tagMatch
   */
  @Override
  public boolean tagMatch(ah tag) {
    return TaggedValueWrapper.tag.equals(tag);
  }
  
  /**
   * decode
   */
  @Override
  public i decode(InputStream iStream) throws InvalidBERException, IOException {
    return decode(TaggedValueWrapper.tag, iStream);
  }
  
  @Override
  public i decode(ah tag, InputStream iStream) throws InvalidBERException, IOException {
    ac accum = (ac) templates.decode(tag, iStream);
    // Slot 0 holds the inner value; the outer sequence layer is dropped at this point.
    return new TaggedValueWrapper((ac) accum.a(0));
  }

}
