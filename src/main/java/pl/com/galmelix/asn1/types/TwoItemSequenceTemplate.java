/*
 * Decodes TwoItemSequence with one SEQUENCE template: slot 0 is read by ArrayHelper, and the
 * optional slot 1 by NameSequenceTemplate. The results go to the TwoItemSequence constructor.
 */
package pl.com.galmelix.asn1.types;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;

public class TwoItemSequenceTemplate implements ASN1Template {
  
  private SEQUENCE.Template templates;
  
  public TwoItemSequenceTemplate() {
    templates = new SEQUENCE.Template();
    templates.addElement(new ArrayHelper());
    templates.addOptionalElement(new NameSequenceTemplate());
  }
  
  /**
   * tagMatch
   */
  @Override
  public boolean tagMatch(Tag tag) {
    return TwoItemSequence.tag.equals(tag);
  }
  
  /**
   * decode
   */
  @Override
  public ASN1Value decode(InputStream iStream) throws InvalidBERException, IOException {
    return decode(TwoItemSequence.tag, iStream);
  }
  
  @Override
  public ASN1Value decode(Tag tag, InputStream iStream) throws InvalidBERException, IOException {
    SEQUENCE accum = (SEQUENCE) templates.decode(tag, iStream);
    // Slot 0 must come out of ArrayHelper as an Identifier for the cast to hold. An absent slot 1
    // is null, and the constructor then leaves it out of its container.
    return new TwoItemSequence((Identifier) accum.elementAt(0), (NameSequence) accum.elementAt(1));
  }

}
