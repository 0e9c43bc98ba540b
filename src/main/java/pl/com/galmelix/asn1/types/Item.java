/*
 * Builds, for encoding, a SEQUENCE of an item pair and an optional hash identifier.
 */
package pl.com.galmelix.asn1.types;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;

/**
 * Sequence of an ItemPairSequence and an optional Identifier (hash).
 */
public class Item implements ASN1Value {

  private SEQUENCE container;

  public Item(ItemPairSequence pair, Identifier hash) {
    container = new SEQUENCE();
    container.addElement(pair);
    // A null hash drops the second element and gives a one-element sequence, which ItemTemplate
    // reads back as an Item with a null hash.
    if (hash != null) {
      container.addElement(hash);
    }
  }

  static Tag tag = SEQUENCE.TAG;

  @Override
  public Tag getTag() {
    return tag;
  }

  @Override
  public void encode(OutputStream oStream) throws IOException {
    encode(tag, oStream);
  }

  @Override
  public void encode(Tag tag, OutputStream oStream) throws IOException {
    // Delegates to the container, so a tag given by the caller replaces only the outer SEQUENCE
    // tag.
    container.encode(tag, oStream);
  }

}
