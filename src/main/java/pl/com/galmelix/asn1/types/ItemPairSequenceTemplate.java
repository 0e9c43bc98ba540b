/*
 * Decodes the two-element SEQUENCE that ItemPairSequence writes. The name slot is a CHOICE between
 * context tags 1 and 2, handled by the DirectoryName and Wrapper decoders, and the time slot is a
 * GeneralizedTime. The decoded parts go to the ItemPairSequence constructor, which rebuilds its
 * own container from them.
 */
package pl.com.galmelix.asn1.types;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.CHOICE;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.GeneralizedTime;
import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import pl.com.galmelix.asn1.cert.DirectoryName;
import pl.com.galmelix.asn1.cert.NameChoice;
import pl.com.galmelix.asn1.cert.Wrapper;

public class ItemPairSequenceTemplate implements ASN1Template {
  
  private SEQUENCE.Template templates;
  
  public ItemPairSequenceTemplate() {
    templates = new SEQUENCE.Template();
    // Element templates for slots 0 and 1, in the order decode reads them.
    CHOICE.Template nameChoice = new CHOICE.Template();
    nameChoice.addElement(Tag.get(1L), DirectoryName.getDecoder());
    nameChoice.addElement(Tag.get(2L), Wrapper.getDecoder());
    templates.addElement(nameChoice);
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
    // getValue strips the CHOICE wrapper so only the chosen alternative is stored. Whichever
    // decoder matched, its result must be a NameChoice or the cast fails.
    return new ItemPairSequence((NameChoice) ((CHOICE) accum.elementAt(0)).getValue(), (GeneralizedTime) accum.elementAt(1));
  }

}
