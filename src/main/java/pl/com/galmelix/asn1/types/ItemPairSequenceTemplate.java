package pl.com.galmelix.asn1.types;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.Z;
import org.mozilla.jss.asn1.ac;
import org.mozilla.jss.asn1.ah;
import org.mozilla.jss.asn1.am;
import org.mozilla.jss.asn1.h;
import org.mozilla.jss.asn1.i;
import pl.com.galmelix.asn1.cert.NameChoice;

/**
 * Decoder for ItemPairSequence.
 */
public class ItemPairSequenceTemplate implements h {
  
  private Z templates;
  
  public ItemPairSequenceTemplate() {
    templates = new Z();
    // Only one element template is registered while decode reads slots 0 and 1.
    templates.a(am.a_3());
  }
  
  /**
   * tagMatch
   */
  @Override
  public boolean tagMatch(ah tag) {
    return ItemPairSequence.tag.equals(tag);
  }
  
  /**
   * decode
   */
  @Override
  public i decode(InputStream iStream) throws InvalidBERException, IOException {
    return decode(ItemPairSequence.tag, iStream);
  }
  
  @Override
  public i decode(ah tag, InputStream iStream) throws InvalidBERException, IOException {
    // Slot 0 is cast to NameChoice and slot 1 to am.
    ac accum = (ac) templates.decode(tag, iStream);
    return new ItemPairSequence((NameChoice) accum.a(0), (am) accum.a(1));
  }

}
