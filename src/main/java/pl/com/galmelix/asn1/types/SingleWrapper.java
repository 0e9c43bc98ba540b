package pl.com.galmelix.asn1.types;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ac;
import org.mozilla.jss.asn1.ah;
import org.mozilla.jss.asn1.i;

/**
 * Wraps exactly one item in a sequence encoded under this class's tag.
 */
public class SingleWrapper implements i {

  private ac container;
  
  public SingleWrapper(ac singleItem) {
    this.container = new ac();
    // The item is added without a null check, so a null argument reaches the container as it
    // stands.
    container.a(singleItem);  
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
    // Honors a caller-supplied tag for implicit tagging by an enclosing type.
    container.encode(tag, oStream);
  }
  
  // Template class to decode the object
  //
  private static SingleWrapperTemplate template = new SingleWrapperTemplate();

  public static SingleWrapperTemplate getTemplate() { return template; }
  
}
