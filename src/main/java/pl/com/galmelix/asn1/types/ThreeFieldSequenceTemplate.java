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
 * Decoder for ThreeFieldSequence; the three tags here must match the ones the encoder writes.
 */
public class ThreeFieldSequenceTemplate implements h {
  
  private Z templates;
  
  public ThreeFieldSequenceTemplate() {
    templates = new Z();
    // Each entry is optional and explicitly tagged, so a missing item comes back as a null slot
    // rather than shifting later items.
    templates.b(new K(new ah(0), ac.b_3()));
    templates.b(new K(new ah(1), ac.b_3()));
    templates.b(new K(new ah(2), ac.b_3()));
  }
  
  /**
   * tagMatch
   */
  @Override
  public boolean tagMatch(ah tag) {
    return ThreeFieldSequence.tag.equals(tag);
  }
  
  /**
   * decode
   */
  @Override
  public i decode(InputStream iStream) throws InvalidBERException, IOException {
    return decode(ThreeFieldSequence.tag, iStream);
  }
  
  @Override
  public i decode(ah tag, InputStream iStream) throws InvalidBERException, IOException {
    // Slots 0 to 2 always line up with tags 0 to 2; if every item is absent, the constructor
    // throws IllegalArgumentException.
    ac accum = (ac) templates.decode(tag, iStream);
    return new ThreeFieldSequence((ac) accum.a(0), (ac) accum.a(1), (ac) accum.a(2));
  }

}
