/*
 * Decodes a TaggedValueWrapper as a SEQUENCE OF elements, each read by the template that
 * ValueTemplate.getTemplate returns. The whole decoded SEQUENCE, which may be empty, goes to the
 * TaggedValueWrapper constructor.
 */
package pl.com.galmelix.asn1.types;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;

/**
 * Decoder for TaggedValueWrapper: a sequence whose elements are read through ValueTemplate.
 */
public class TaggedValueWrapperTemplate implements ASN1Template {
  
  private SEQUENCE.OF_Template templates;
  
  public TaggedValueWrapperTemplate() {
    templates = new SEQUENCE.OF_Template(ValueTemplate.getTemplate());
  }
  
  /**
   * tagMatch
   */
  @Override
  public boolean tagMatch(Tag tag) {
    return TaggedValueWrapper.tag.equals(tag);
  }
  
  /**
   * decode
   */
  @Override
  public ASN1Value decode(InputStream iStream) throws InvalidBERException, IOException {
    return decode(TaggedValueWrapper.tag, iStream);
  }
  
  @Override
  public ASN1Value decode(Tag tag, InputStream iStream) throws InvalidBERException, IOException {
    // No outer SEQUENCE template is used. The OF template reads the sequence header under the
    // given tag itself, so the caller's tag applies to that single sequence.
    SEQUENCE accum = (SEQUENCE) templates.decode(tag, iStream);
    return new TaggedValueWrapper(accum);
  }

}
