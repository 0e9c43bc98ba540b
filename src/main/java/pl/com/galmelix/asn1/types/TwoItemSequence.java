/*
 * Holds an Identifier and an optional NameSequence and writes them as a SEQUENCE in that order.
 * The container is built once in the constructor, so the encoding matches the two getters.
 * TwoItemSequenceTemplate decodes the same layout.
 */
package pl.com.galmelix.asn1.types;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.ASN1Value;

public class TwoItemSequence implements ASN1Value {
  
  public Identifier getFirst() { return first; }
  private Identifier first;
  
  public NameSequence getSecond() { return second; }
  private NameSequence second;
  
  private SEQUENCE container; 
  
  public TwoItemSequence(Identifier first, NameSequence second) {
    this.first = first;
    this.second = second;
    
    this.container = new SEQUENCE();
    
    container.addElement(first);
    // A null second is left out, giving a one-element sequence. first is added without a check,
    // and the decoder requires it.
    if (second != null) {
      container.addElement(second);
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
  private static TwoItemSequenceTemplate template = new TwoItemSequenceTemplate();

  public static TwoItemSequenceTemplate getTemplate() { return template; }
  
}
