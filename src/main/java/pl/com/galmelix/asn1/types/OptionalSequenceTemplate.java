package pl.com.galmelix.asn1.types;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.K;
import org.mozilla.jss.asn1.Z;
import org.mozilla.jss.asn1.ac;
import org.mozilla.jss.asn1.ah;
import org.mozilla.jss.asn1.h;
import org.mozilla.jss.asn1.i;

/**
 * Decoder for OptionalSequence; tags and templates must mirror the constructor.
 */
public class OptionalSequenceTemplate implements h {
  
  private Z templates;
  
  public OptionalSequenceTemplate() {
    templates = new Z();
    // Each field is optional, so its slot holds null when the tag is absent from the input.
    templates.b(new K(new ah(0), SingleWrapper.getTemplate()));
    templates.b(new K(new ah(1), ItemList.getTemplate()));
    templates.b(new K(new ah(2), Extension.getTemplate()));
  }
  
  /**
   * tagMatch
   */
  @Override
  public boolean tagMatch(ah tag) {
    return OptionalSequence.tag.equals(tag);
  }
  
  /**
   * decode
   */
  @Override
  public i decode(InputStream iStream) throws InvalidBERException, IOException {
    return decode(OptionalSequence.tag, iStream);
  }
  
  @Override
  public i decode(ah tag, InputStream iStream) throws InvalidBERException, IOException {
    ac accum = (ac) templates.decode(tag, iStream);
    // The slot casts assume each template yields the matching class; a mismatch fails with
    // ClassCastException.
    return new OptionalSequence((SingleWrapper) accum.a(0), (ItemList) accum.a(1), (Extension) accum.a(2));
  }

}
