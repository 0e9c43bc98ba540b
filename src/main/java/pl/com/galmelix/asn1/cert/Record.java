/*
 * Encodes a ValueEnum key and, when it is present, an AttributeValue under explicit [0] as a
 * SEQUENCE built in the constructor. RecordDecoder reverses this layout, and toBytes returns the
 * encoding as a byte array.
 */
package pl.com.galmelix.asn1.cert;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.EXPLICIT;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;

/**
 * SEQUENCE of a {@link ValueEnum} key and an explicitly tagged
 * {@link AttributeValue}.
 */
public class Record implements org.mozilla.jss.asn1.ASN1Value {

  private ValueEnum key = null;

  private AttributeValue value = null;

  public ValueEnum getKey() {
    return key;
  }

  public AttributeValue getValue() {
    return value;
  }

  public Record(ValueEnum key, AttributeValue value) {
    this.key = key;
    encoder.addElement(key);
    this.value = value;
    // A null value leaves the sequence holding only the key, which matches the optional [0] slot
    // that RecordDecoder reads.
    if (value != null)
      encoder.addElement(new EXPLICIT(Tag.get(0L), value));
  }

  public byte[] toBytes() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Exceptions from encode are ignored, so the array holds whatever was written before a
    // failure, possibly nothing.
    try {
      encode(out);
    } catch (Exception e) {
    }
    return out.toByteArray();
  }

  private static final RecordDecoder DECODER = new RecordDecoder();

  private static final Tag TAG = SEQUENCE.TAG;

  private SEQUENCE encoder = new SEQUENCE();

  public Tag getTag() {
    return TAG;
  }

  public void encode(OutputStream ostream) throws IOException {
    encode(TAG, ostream);
  }

  public void encode(Tag tag, OutputStream ostream) throws IOException {
    encoder.encode(tag, ostream);
  }

  static Tag getDefaultTag() {
    return TAG;
  }

  public static RecordDecoder getDecoder() {
    return DECODER;
  }

}
