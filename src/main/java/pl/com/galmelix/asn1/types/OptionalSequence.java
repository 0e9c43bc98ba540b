package pl.com.galmelix.asn1.types;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.J;
import org.mozilla.jss.asn1.ac;
import org.mozilla.jss.asn1.ah;
import org.mozilla.jss.asn1.i;

/**
 * Up to three optional fields, each wrapped in explicit context tags 0, 1 and 2; unlike
 * ThreeFieldSequence, all three may be absent.
 */
public class OptionalSequence implements i {

  public SingleWrapper getFirst() { return first; }
  public ItemList getSecond() { return second; }
  public Extension getThird() { return third; }

  private ac container;
  
  private SingleWrapper first;
  private ItemList second;
  private Extension third;
  
  /**
   * When every argument is null the container stays empty and the encoding is an empty sequence;
   * null fields keep null getters.
   */
  public OptionalSequence(SingleWrapper first, ItemList second, Extension third) {
    this.container = new ac();
    
    if (first != null) {
    this.first = first;
    // Tag numbers determine field identity on decode, so they must match the template's 0, 1 and
    // 2.
    container.a(new J(new ah(0), first));
    }
    if (second != null) {
    this.second = second;
    container.a(new J(new ah(1), second));
    }
    if (third != null) {
    this.third = third;
    container.a(new J(new ah(2), third));
    }
    
  }

  /**
   * - Get the tag used for this class
   */
  static ah tag = ac.e;

  @Override
  public ah getTag() {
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
  public void encode(ah tag, OutputStream oStream) throws IOException {

    // Encodes under the supplied tag, allowing implicit retagging by an enclosing type.
    container.encode(tag, oStream);
  }
  
  // Template class to decode the object
  //
  private static OptionalSequenceTemplate template = new OptionalSequenceTemplate();

  public static OptionalSequenceTemplate getTemplate() { return template; }

}
