/*
 * Decodes OptionalSequence with a SEQUENCE template of three optional slots. Each slot is an
 * explicit context tag 0, 1 or 2 around the SingleWrapper, ItemList or Extension template. Decoded
 * slots are unwrapped and passed to the OptionalSequence constructor, which adds the tags again
 * when it rebuilds its container.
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

public class OptionalSequenceTemplate implements ASN1Template {
  
  private SEQUENCE.Template templates;
  
  public OptionalSequenceTemplate() {
    templates = new SEQUENCE.Template();
    templates.addOptionalElement(new EXPLICIT.Template(new Tag(0), SingleWrapper.getTemplate()));
    templates.addOptionalElement(new EXPLICIT.Template(new Tag(1), ItemList.getTemplate()));
    templates.addOptionalElement(new EXPLICIT.Template(new Tag(2), Extension.getTemplate()));
  }
  
  /**
   * tagMatch
   */
  @Override
  public boolean tagMatch(Tag tag) {
    return OptionalSequence.tag.equals(tag);
  }
  
  /**
   * decode
   */
  @Override
  public ASN1Value decode(InputStream iStream) throws InvalidBERException, IOException {
    return decode(OptionalSequence.tag, iStream);
  }
  
  @Override
  public ASN1Value decode(Tag tag, InputStream iStream) throws InvalidBERException, IOException {
    SEQUENCE accum = (SEQUENCE) templates.decode(tag, iStream);
    // Each slot holds its field inside the explicit tag.
    return new OptionalSequence((SingleWrapper) content(accum, 0), (ItemList) content(accum, 1), (Extension) content(accum, 2));
  }

  // The content of an explicitly tagged slot, or null when the slot is empty.
  private static ASN1Value content(SEQUENCE accum, int slot) {
    // The decoded SEQUENCE keeps one slot per template, with null for an absent optional element.
    // Indexes 0 to 2 therefore line up with tags 0 to 2 even when earlier parts are missing.
    EXPLICIT explicit = (EXPLICIT) accum.elementAt(slot);
    return explicit == null ? null : explicit.getContent();
  }

}
