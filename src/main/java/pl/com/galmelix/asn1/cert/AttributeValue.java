/*
 * Pairs an object identifier with an octet string and encodes them, in that order, as a SEQUENCE
 * filled once in the constructor; decoding goes through the shared AttributeValueDecoder. The
 * static initializer builds two identifier constants by unmasking packed text chunk by chunk.
 */
package pl.com.galmelix.asn1.cert;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.OCTET_STRING;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;

/**
 * SEQUENCE of a type and a unit value.
 */
public class AttributeValue implements org.mozilla.jss.asn1.ASN1Value {

  public OBJECT_IDENTIFIER getType() {
    return type;
  }

  public OCTET_STRING getUnit() {
    return unit;
  }

  /**
   * The encoder field's initializer runs before this body, so the sequence already exists here;
   * adding type before unit fixes the order written by encode.
   */
  public AttributeValue(OBJECT_IDENTIFIER type, OCTET_STRING unit) {
    this.type = type;
    encoder.addElement(type);
    this.unit = unit;
    encoder.addElement(unit);
  }

  private OBJECT_IDENTIFIER type = null;

  private OCTET_STRING unit = null;

  public static final OBJECT_IDENTIFIER TYPE_A;

  public static final OBJECT_IDENTIFIER TYPE_B;

  // Type values are stored masked in chunks; after the first chunk each chunk
  // is preceded by its length.
  static {
    // values has room for two chunks; each pass of the loop takes one masked chunk, unmasks it
    // with key base 88, and the loop stops once pos reaches the end of packed.
    String[] values = new String[2];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int chunkLength = 18;
    int pos = -1;
    while (true) {
      pos++;
      // pos++ skips the length character read on the previous pass, and on the first pass it moves
      // pos from -1 to 0. For example, an 18-character first chunk spans 0..17, the next length
      // sits at 18 and the next chunk starts at 19.
      values[count++] = unmask(packed.substring(pos, pos + chunkLength), 88);
      if ((pos += chunkLength) >= packedLength)
        break;
      chunkLength = packed.charAt(pos);
    }
    TYPE_A = new OBJECT_IDENTIFIER(values[0]);
    TYPE_B = new OBJECT_IDENTIFIER(values[1]);
  }

  private static final AttributeValueDecoder DECODER = new AttributeValueDecoder();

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

  public static AttributeValueDecoder getDecoder() {
    return DECODER;
  }

  /**
   * Each character is XORed with keyBase XOR a mask chosen by its position modulo 7, so a second
   * call with the same key base restores the input. Example: position 8 gives 8 % 7 = 1 and mask
   * 67, so with key base 88 the character is XORed with 88 ^ 67 = 27.
   */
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
