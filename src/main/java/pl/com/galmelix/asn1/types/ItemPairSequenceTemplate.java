package pl.com.galmelix.asn1.types;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.GeneralizedTime;
import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import pl.com.galmelix.asn1.cert.NameChoice;

/**
 * Decoder for ItemPairSequence.
 */
public class ItemPairSequenceTemplate implements ASN1Template {
  
  private SEQUENCE.Template templates;
  
  public ItemPairSequenceTemplate() {
    templates = new SEQUENCE.Template();
    // Only one element template is registered while decode reads slots 0 and 1.
    templates.addElement(GeneralizedTime.getTemplate());
  }
  
  /**
   * tagMatch
   */
  @Override
  public boolean tagMatch(Tag tag) {
    return ItemPairSequence.tag.equals(tag);
  }
  
  /**
   * decode
   */
  @Override
  public ASN1Value decode(InputStream iStream) throws InvalidBERException, IOException {
    return decode(ItemPairSequence.tag, iStream);
  }
  
  @Override
  public ASN1Value decode(Tag tag, InputStream iStream) throws InvalidBERException, IOException {
    // Slot 0 is cast to NameChoice and slot 1 to GeneralizedTime.
    SEQUENCE accum = (SEQUENCE) templates.decode(tag, iStream);
    return new ItemPairSequence((NameChoice) accum.elementAt(0), (GeneralizedTime) accum.elementAt(1));
  }

}
