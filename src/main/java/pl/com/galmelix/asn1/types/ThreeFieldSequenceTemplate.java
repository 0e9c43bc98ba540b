/*
 * Decodes ThreeFieldSequence from three optional slots. Each slot is an explicit context tag 0, 1
 * or 2 around a SEQUENCE OF ANY, so a part's elements are kept as raw values without being
 * interpreted. Each present slot is unwrapped and passed to the ThreeFieldSequence constructor,
 * which wraps it in the tag again.
 */
package pl.com.galmelix.asn1.types;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.EXPLICIT;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.ANY;

public class ThreeFieldSequenceTemplate implements ASN1Template {
  
  private SEQUENCE.Template templates;
  
  public ThreeFieldSequenceTemplate() {
    templates = new SEQUENCE.Template();
    templates.addOptionalElement(new EXPLICIT.Template(new Tag(0), new SEQUENCE.OF_Template(ANY.getTemplate())));
    templates.addOptionalElement(new EXPLICIT.Template(new Tag(1), new SEQUENCE.OF_Template(ANY.getTemplate())));
    templates.addOptionalElement(new EXPLICIT.Template(new Tag(2), new SEQUENCE.OF_Template(ANY.getTemplate())));
  }
  
  /**
   * tagMatch
   */
  @Override
  public boolean tagMatch(Tag tag) {
    return ThreeFieldSequence.tag.equals(tag);
  }
  
  /**
   * decode
   */
  @Override
  public ASN1Value decode(InputStream iStream) throws InvalidBERException, IOException {
    return decode(ThreeFieldSequence.tag, iStream);
  }
  
  @Override
  public ASN1Value decode(Tag tag, InputStream iStream) throws InvalidBERException, IOException {
    SEQUENCE accum = (SEQUENCE) templates.decode(tag, iStream);
    // SEQUENCE.OF_Template yields a SEQUENCE, so these casts hold. If the input carries none of
    // the three tags, all three arguments are null and the constructor throws
    // IllegalArgumentException, not InvalidBERException.
    return new ThreeFieldSequence((SEQUENCE) content(accum, 0), (SEQUENCE) content(accum, 1), (SEQUENCE) content(accum, 2));
  }

  // The content of an explicitly tagged slot, or null when the slot is empty.
  private static ASN1Value content(SEQUENCE accum, int slot) {
    // Slot indexes stay aligned with tags 0 to 2 because an absent optional element leaves null in
    // its slot.
    EXPLICIT explicit = (EXPLICIT) accum.elementAt(slot);
    return explicit == null ? null : explicit.getContent();
  }

}
