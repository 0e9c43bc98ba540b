/*
 * Holds a Name, a UTCTime and an optional INTEGER and writes them as one SEQUENCE in that order.
 * The container is built in the constructor, so encoding writes exactly the elements present at
 * that point. NameSequenceTemplate decodes the same layout.
 */
package pl.com.galmelix.asn1.types;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.UTCTime;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.pkix.primitive.Name;

public class NameSequence implements ASN1Value {
  
  public Name getName() { return name; }
  private Name name;
  
  public UTCTime getValue() { return value; }
  private UTCTime value;
  
  public INTEGER getOptions() { return options; }
  private INTEGER options;
  
  private SEQUENCE container;
  
  public NameSequence(Name name, UTCTime value, INTEGER options) {
    this.name = name;
    this.value = value;
    this.options = options;
    
    this.container = new SEQUENCE();
    
    container.addElement(name);
    container.addElement(value);
    // A null options is left out of the encoding, not written, so the sequence has two elements.
    // getOptions still returns null, which matches what the decoder produces when the integer is
    // absent.
    if (options != null) {
      container.addElement(options);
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
  private static NameSequenceTemplate template = new NameSequenceTemplate();

  public static NameSequenceTemplate getTemplate() { return template; }
  
}
