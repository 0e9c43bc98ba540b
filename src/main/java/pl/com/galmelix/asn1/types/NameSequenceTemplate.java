package pl.com.galmelix.asn1.types;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.O;
import org.mozilla.jss.asn1.Z;
import org.mozilla.jss.asn1.ac;
import org.mozilla.jss.asn1.ah;
import org.mozilla.jss.asn1.an;
import org.mozilla.jss.asn1.aq;
import org.mozilla.jss.asn1.ax;
import org.mozilla.jss.asn1.h;
import org.mozilla.jss.asn1.i;
import org.mozilla.jss.pkix.primitive.Name;

/**
 * Decoder for NameSequence; template order must follow the constructor's element order.
 */
public class NameSequenceTemplate implements h {
  
  private Z templates;
  
  public NameSequenceTemplate() {
    templates = new Z();
    // The first two entries are required; the third, registered with b, is optional and yields
    // null in slot 2 when absent.
    templates.a(new Name.Template());
    templates.a(new aq());
    templates.b(new O());
  }
  
  /**
   * tagMatch
   */
  @Override
  public boolean tagMatch(ah tag) {
    return NameSequence.tag.equals(tag);
  }
  
  /**
   * decode
   */
  @Override
  public i decode(InputStream iStream) throws InvalidBERException, IOException {
    return decode(NameSequence.tag, iStream);
  }
  
  @Override
  public i decode(ah tag, InputStream iStream) throws InvalidBERException, IOException {
    ac accum = (ac) templates.decode(tag, iStream);
    // Slot 2 may be null, which the NameSequence constructor accepts.
    return new NameSequence((Name) accum.a(0), (an) accum.a(1), (ax) accum.a(2));
  }

}
