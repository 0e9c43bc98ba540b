/*
 * Wraps an already built SEQUENCE so it can be written as an ASN.1 value and read back as an array
 * of Item. Encoding passes the whole container to the SEQUENCE under the given tag, so the wrapper
 * adds no bytes of its own. Decoding goes through the shared ItemTemplate instance.
 */
package pl.com.galmelix.asn1.types;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.ASN1Value;

public class ItemList implements ASN1Value {

  public SEQUENCE getContainer() { return container; }
  private SEQUENCE container;
	
  public Item[] getItems() {
	// Copies element by element. Each element must already be an Item, or the cast throws
	// ClassCastException.
	Item[] items = new Item[container.size()];
	for (int i = 0; i < container.size(); i++) {
      items[i] = (Item) container.elementAt(i);
	}
	return items;
  }
	
  public ItemList(SEQUENCE container) {
    this.container = container;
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
  private static ItemTemplate template = new ItemTemplate();

  public static ItemTemplate getTemplate() { return template; }
	
}
