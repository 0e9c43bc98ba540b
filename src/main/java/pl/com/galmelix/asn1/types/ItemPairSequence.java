package pl.com.galmelix.asn1.types;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ac;
import org.mozilla.jss.asn1.ah;
import org.mozilla.jss.asn1.am;
import org.mozilla.jss.asn1.i;
import pl.com.galmelix.asn1.cert.NameChoice;

/**
 * Sequence of a name choice and a value, both always added in this order.
 */
public class ItemPairSequence implements i {

  public NameChoice getFirst() { return first; }
  public am getSecond() { return second; }
  
  private ac container;
  
  private NameChoice first;
  private am second;
  
  /**
   * Neither argument is checked for null; both are added to the container as given.
   */
  public ItemPairSequence(NameChoice name, am value) {
    this.first = name;
    this.second = value;
    
    this.container = new ac();
    
    container.a(name);
    container.a(value);
    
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
    // Encodes under the supplied tag, so an enclosing type can retag it implicitly.
    container.encode(tag, oStream);
  }
  
  // Template class to decode the object
  //
  private static ItemPairSequenceTemplate template = new ItemPairSequenceTemplate();

  public static ItemPairSequenceTemplate getTemplate() { return template; }	
}
