package pl.com.galmelix.asn1.cert;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.J;
import org.mozilla.jss.asn1.ac;
import org.mozilla.jss.asn1.ah;

/**
 * SEQUENCE of a {@link ValueEnum} key and an explicitly tagged
 * {@link AttributeValue}.
 */
public class Record implements org.mozilla.jss.asn1.i {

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
    encoder.a(key);
    this.value = value;
    encoder.a(new J(ah.a(0L), value));
  }

  public byte[] toBytes() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      encode(out);
    } catch (Exception e) {
    }
    return out.toByteArray();
  }

  private static final RecordDecoder DECODER = new RecordDecoder();

  private static final ah TAG = ac.e;

  private ac encoder = new ac();

  public ah getTag() {
    return TAG;
  }

  public void encode(OutputStream ostream) throws IOException {
    encode(TAG, ostream);
  }

  public void encode(ah tag, OutputStream ostream) throws IOException {
    encoder.encode(tag, ostream);
  }

  static ah getDefaultTag() {
    return TAG;
  }

  public static RecordDecoder getDecoder() {
    return DECODER;
  }

}
