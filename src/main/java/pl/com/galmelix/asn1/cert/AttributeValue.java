package pl.com.galmelix.asn1.cert;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.S;
import org.mozilla.jss.asn1.U;
import org.mozilla.jss.asn1.ac;
import org.mozilla.jss.asn1.ah;

/**
 * SEQUENCE of a type and a unit value.
 */
public class AttributeValue implements org.mozilla.jss.asn1.i {

  public S getType() {
    return type;
  }

  public U getUnit() {
    return unit;
  }

  public AttributeValue(S type, U unit) {
    this.type = type;
    encoder.a(type);
    this.unit = unit;
    encoder.a(unit);
  }

  private S type = null;

  private U unit = null;

  public static final S TYPE_A;

  public static final S TYPE_B;

  // Type values are stored masked in chunks; after the first chunk each chunk
  // is preceded by its length.
  static {
    String[] values = new String[2];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int chunkLength = 18;
    int pos = -1;
    while (true) {
      pos++;
      values[count++] = unmask(packed.substring(pos, pos + chunkLength), 88);
      if ((pos += chunkLength) >= packedLength)
        break;
      chunkLength = packed.charAt(pos);
    }
    TYPE_A = new S(values[0]);
    TYPE_B = new S(values[1]);
  }

  private static final AttributeValueDecoder DECODER = new AttributeValueDecoder();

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

  public static AttributeValueDecoder getDecoder() {
    return DECODER;
  }

  private static String unmask(String chunk, int keyBase) {
    char[] chars = chunk.toCharArray();
    int k = 0;
    // the first character is always processed
    do {
      int mask;
      switch (k % 7) {
        case 0:
          mask = 122;
          break;
        case 1:
          mask = 67;
          break;
        case 2:
          mask = 109;
          break;
        case 3:
          mask = 45;
          break;
        case 4:
          mask = 73;
          break;
        case 5:
          mask = 3;
          break;
        default:
          mask = 121;
          break;
      }
      chars[k] = (char) (chars[k] ^ (keyBase ^ mask));
      k++;
    } while (k < chars.length);
    return new String(chars).intern();
  }
}
