package pl.com.galmelix.asn1.types;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ac;
import org.mozilla.jss.asn1.ah;
import org.mozilla.jss.asn1.an;
import org.mozilla.jss.asn1.ax;
import org.mozilla.jss.asn1.i;
import org.mozilla.jss.pkix.primitive.Name;

/**
 * Sequence of a name, a value and an optional trailing options element, added in that fixed order.
 */
public class NameSequence implements i {
  
  public Name getName() { return name; }
  private Name name;
  
  public an getValue() { return value; }
  private an value;
  
  public ax getOptions() { return options; }
  private ax options;
  
  private ac container;
  
  /**
   * Name and value are added unconditionally, while options are appended only when non-null, so
   * the encoding holds two or three elements.
   */
  public NameSequence(Name name, an value, ax options) {
    this.name = name;
    this.value = value;
    this.options = options;
    
    this.container = new ac();
    
    container.a(name);
    container.a(value);
    if (options != null) {
      container.a(options);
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

    // Encodes under the supplied tag, so an enclosing type can retag the sequence implicitly.
    container.encode(tag, oStream);	
  }
  
  // Template class to decode the object
  //
  private static NameSequenceTemplate template = new NameSequenceTemplate();

  public static NameSequenceTemplate getTemplate() { return template; }
  
}
