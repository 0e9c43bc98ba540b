package pl.com.galmelix.asn1.types;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.J;
import org.mozilla.jss.asn1.ac;
import org.mozilla.jss.asn1.ah;
import org.mozilla.jss.asn1.i;

/**
 * Holds up to three items, each wrapped in its own explicit context tag 0, 1 or 2, inside one
 * container that is encoded under this class's tag.
 */
public class ThreeFieldSequence implements i {

  public ac getContainer() { return container; }
  private ac container;
  
  private ac firstItem;
  private ac secondItem;
  private ac thirdItem;
  
  /**
   * Rejects the case where all three items are null, so the container always has at least one
   * entry; a null item is simply left out.
   */
  public ThreeFieldSequence(ac firstItem,  ac secondItem,  ac thirdItem) {
    // at least one of the items has to be present
    if (firstItem == null && secondItem == null && thirdItem == null) {
      throw new IllegalArgumentException();
    }
    this.container = new ac();
    
    if (firstItem != null) {
      this.firstItem = firstItem;
      // Tag numbers fix each item's position on decode, so they must stay 0, 1 and 2 in this
      // order.
      container.a(new J(new ah(0), firstItem));
    }
    if (secondItem != null) {
      this.secondItem = secondItem;
      container.a(new J(new ah(1), secondItem));
    }
    if (thirdItem != null) {
      this.thirdItem = thirdItem;
      container.a(new J(new ah(2), thirdItem));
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

  /**
   * The caller-supplied tag overrides the class tag, which allows implicit tagging by an enclosing
   * structure.
   */
  @Override
  public void encode(ah tag, OutputStream oStream) throws IOException {
    container.encode(tag, oStream);
  }
  
  // Template class to decode the object
  //
  private static ThreeFieldSequenceTemplate template = new ThreeFieldSequenceTemplate();
  public static ThreeFieldSequenceTemplate getTemplate() { return template; }

  
}
