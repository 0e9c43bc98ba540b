/*
 * Builds a SEQUENCE of up to three optional parts: a SingleWrapper, an ItemList and an Extension,
 * each wrapped in its own explicit context tag 0, 1 or 2. Encoding writes only the parts that were
 * non-null at construction. OptionalSequenceTemplate reads them back by those tags.
 */
package pl.com.galmelix.asn1.types;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.EXPLICIT;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.ASN1Value;

public class OptionalSequence implements ASN1Value {

  public SingleWrapper getFirst() { return first; }
  public ItemList getSecond() { return second; }
  public Extension getThird() { return third; }

  private SEQUENCE container;
  
  private SingleWrapper first;
  private ItemList second;
  private Extension third;
  
  public OptionalSequence(SingleWrapper first, ItemList second, Extension third) {
    this.container = new SEQUENCE();
    
    // An absent part is skipped and its field stays null. The tags, not the positions, tell a
    // reader which parts are present, so passing only third gives a one-element sequence tagged 2,
    // and passing all null gives an empty sequence.
    if (first != null) {
    this.first = first;
    container.addElement(new EXPLICIT(new Tag(0), first));
    }
    if (second != null) {
    this.second = second;
    container.addElement(new EXPLICIT(new Tag(1), second));
    }
    if (third != null) {
    this.third = third;
    container.addElement(new EXPLICIT(new Tag(2), third));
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
  private static OptionalSequenceTemplate template = new OptionalSequenceTemplate();

  public static OptionalSequenceTemplate getTemplate() { return template; }

}
