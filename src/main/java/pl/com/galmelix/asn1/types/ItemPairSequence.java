/*
 * Pairs a NameChoice with a GeneralizedTime and writes them, in that order, as a two-element
 * SEQUENCE. The constructor builds the container once, so the getters and the encoded form hold
 * the same two objects. Encoding with no tag uses the universal SEQUENCE tag, and
 * ItemPairSequenceTemplate reads the same layout back.
 */
package pl.com.galmelix.asn1.types;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.GeneralizedTime;
import org.mozilla.jss.asn1.ASN1Value;
import pl.com.galmelix.asn1.cert.NameChoice;

public class ItemPairSequence implements ASN1Value {

  public NameChoice getFirst() { return first; }
  public GeneralizedTime getSecond() { return second; }
  
  private SEQUENCE container;
  
  private NameChoice first;
  private GeneralizedTime second;
  
  public ItemPairSequence(NameChoice name, GeneralizedTime value) {
    this.first = name;
    this.second = value;
    
    this.container = new SEQUENCE();
    
    // Order matters: the decoder reads slot 0 as the name and slot 1 as the time.
    container.addElement(name);
    container.addElement(value);
    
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
  private static ItemPairSequenceTemplate template = new ItemPairSequenceTemplate();

  public static ItemPairSequenceTemplate getTemplate() { return template; }	
}
