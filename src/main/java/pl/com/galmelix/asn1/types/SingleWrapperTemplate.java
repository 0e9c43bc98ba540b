package pl.com.galmelix.asn1.types;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;

/**
 * Decoder for SingleWrapper: one element decoded by wrapping TwoItemSequenceTemplate in SEQUENCE.OF_Template.
 */
public class SingleWrapperTemplate implements ASN1Template {
  
  private SEQUENCE.Template templates;
  
  public SingleWrapperTemplate() {
    templates = new SEQUENCE.Template();
    templates.addElement(new SEQUENCE.OF_Template(new TwoItemSequenceTemplate()));
  }
  
  /**
   * tagMatch
   */
  @Override
  public boolean tagMatch(Tag tag) {
    return SingleWrapper.tag.equals(tag);
  }
  
  /**
   * decode
   */
  @Override
  public ASN1Value decode(InputStream iStream) throws InvalidBERException, IOException {
    return decode(SingleWrapper.tag, iStream);
  }
  
  @Override
  public ASN1Value decode(Tag tag, InputStream iStream) throws InvalidBERException, IOException {
    // Only slot 0 exists here; its cast to SEQUENCE must agree with what SEQUENCE.OF_Template produces.
    SEQUENCE accum = (SEQUENCE) templates.decode(tag, iStream);
    return new SingleWrapper((SEQUENCE) accum.elementAt(0));
  }

}
