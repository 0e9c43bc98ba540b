package pl.com.galmelix.asn1.types;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.EXPLICIT;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;

/**
 * Decoder for ThreeFieldSequence; the three tags here must match the ones the encoder writes.
 */
public class ThreeFieldSequenceTemplate implements ASN1Template {
  
  private SEQUENCE.Template templates;
  
  public ThreeFieldSequenceTemplate() {
    templates = new SEQUENCE.Template();
    // Each entry is optional and explicitly tagged, so a missing item comes back as a null slot
    // rather than shifting later items.
    templates.addOptionalElement(new EXPLICIT.Template(new Tag(0), SEQUENCE.getTemplate()));
    templates.addOptionalElement(new EXPLICIT.Template(new Tag(1), SEQUENCE.getTemplate()));
    templates.addOptionalElement(new EXPLICIT.Template(new Tag(2), SEQUENCE.getTemplate()));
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
    // Slots 0 to 2 always line up with tags 0 to 2; if every item is absent, the constructor
    // throws IllegalArgumentException.
    SEQUENCE accum = (SEQUENCE) templates.decode(tag, iStream);
    return new ThreeFieldSequence((SEQUENCE) accum.elementAt(0), (SEQUENCE) accum.elementAt(1), (SEQUENCE) accum.elementAt(2));
  }

}
