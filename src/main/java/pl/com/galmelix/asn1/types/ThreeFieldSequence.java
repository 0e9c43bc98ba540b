/*
 * Builds a SEQUENCE of up to three SEQUENCE parts, each inside an explicit context tag 0, 1 or 2,
 * and needs at least one of them. The container built in the constructor is both what encoding
 * writes and what getContainer returns. ThreeFieldSequenceTemplate decodes each part as a SEQUENCE
 * OF arbitrary values.
 */
package pl.com.galmelix.asn1.types;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.EXPLICIT;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.ASN1Value;

public class ThreeFieldSequence implements ASN1Value {

  public SEQUENCE getContainer() { return container; }
  private SEQUENCE container;
  
  private SEQUENCE firstItem;
  private SEQUENCE secondItem;
  private SEQUENCE thirdItem;
  
  public ThreeFieldSequence(SEQUENCE firstItem,  SEQUENCE secondItem,  SEQUENCE thirdItem) {
    // at least one of the items has to be present
    if (firstItem == null && secondItem == null && thirdItem == null) {
      throw new IllegalArgumentException();
    }
    this.container = new SEQUENCE();
    
    // The tag follows the parameter, not the position. With only secondItem and thirdItem given,
    // the sequence has two elements tagged 1 and 2.
    if (firstItem != null) {
      this.firstItem = firstItem;
      container.addElement(new EXPLICIT(new Tag(0), firstItem));
    }
    if (secondItem != null) {
      this.secondItem = secondItem;
      container.addElement(new EXPLICIT(new Tag(1), secondItem));
    }
    if (thirdItem != null) {
      this.thirdItem = thirdItem;
      container.addElement(new EXPLICIT(new Tag(2), thirdItem));
    }
  }
  /**
   * - Get the tag used for this class
   */
  static Tag tag = SEQUENCE.TAG;
  
  @Override
  public Tag getTag() {
    return tag;
  }
  
  /**
   * - Encoding
   */
  @Override
  public void encode(OutputStream oStream) throws IOException {
    encode(tag, oStream);
  }

  @Override
  public void encode(Tag tag, OutputStream oStream) throws IOException {
    container.encode(tag, oStream);
  }
  
  // Template class to decode the object
  //
  private static ThreeFieldSequenceTemplate template = new ThreeFieldSequenceTemplate();
  public static ThreeFieldSequenceTemplate getTemplate() { return template; }

  
}
