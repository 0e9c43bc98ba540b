/*
 * Wraps an ENUMERATED value and offers constants for 0, 1, 2, 3, 5 and 6. It encodes through the
 * wrapped ENUMERATED and maps values to one of seven terms unmasked in the static initializer.
 * ValueEnumDecoder returns new instances, so values are compared through getValue and not by
 * identity.
 */
package pl.com.galmelix.asn1.cert;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.ENUMERATED;

/**
 * ENUMERATED value with the predefined constants below.
 */
public class ValueEnum implements org.mozilla.jss.asn1.ASN1Value {

  private ENUMERATED value;

  public long getValue() {
    return value.getValue();
  }

  public String toString() {
    int lastCompiled = RecordDecoder.isLastCompiled();
    boolean same = value.getValue() == ValueEnum.FIRST.getValue();
    // With RecordDecoder's flag set, the chain maps 0 to TERMS[4], 1 to TERMS[3], 2 to TERMS[5], 3
    // to TERMS[2], 5 to TERMS[0] and 6 to TERMS[1]. Any other value, such as 4, falls through to
    // TERMS[6].
    if (lastCompiled != 0) {
      if (same)
        return TERMS[4];
      same = value.getValue() == ValueEnum.SECOND.getValue();
    }
    if (lastCompiled != 0) {
      if (same)
        return TERMS[3];
      same = value.getValue() == THIRD.getValue();
    }
    if (lastCompiled != 0) {
      if (same)
        return TERMS[5];
      same = value.getValue() == FOURTH.getValue();
    }
    if (lastCompiled != 0) {
      if (same)
        return TERMS[2];
      same = value.getValue() == FIFTH.getValue();
    }
    if (lastCompiled != 0) {
      if (same)
        return TERMS[0];
      same = value.getValue() == SIXTH.getValue();
    }
    if (same)
      return TERMS[1];
    return TERMS[6];
  }

  public ValueEnum(long value) {
    this.value = new ENUMERATED(value);
  }

  public static final ValueEnum FIRST = new ValueEnum(0L);

  public static final ValueEnum SECOND = new ValueEnum(1L);

  public static final ValueEnum THIRD = new ValueEnum(2L);

  public static final ValueEnum FOURTH = new ValueEnum(3L);

  public static final ValueEnum FIFTH = new ValueEnum(5L);

  public static final ValueEnum SIXTH = new ValueEnum(6L);

  private static final ValueEnumDecoder DECODER = new ValueEnumDecoder();

  private static final Tag TAG = ENUMERATED.TAG;

  public Tag getTag() {
    return TAG;
  }

  public void encode(OutputStream ostream) throws IOException {
    encode(TAG, ostream);
  }

  public void encode(Tag tag, OutputStream ostream) throws IOException {
    this.value.encode(tag, ostream);
  }

  static Tag getDefaultTag() {
    return TAG;
  }

  public static ValueEnumDecoder getDecoder() {
    return DECODER;
  }

  private static final String[] TERMS;

  // Terms are stored masked in chunks; after the first chunk each chunk is
  // preceded by its length.
  static {
    // Both loops write into terms through the shared count, so the chunks of the second packed
    // source land after those of the first. The two sources use different first-chunk lengths, 12
    // and 14, and different key bases, 64 and 76.
    String[] terms = new String[7];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int chunkLength = 12;
    int pos = -1;
    while (true) {
      pos++;
      terms[count++] = unmask(packed.substring(pos, pos + chunkLength), 64);
      if ((pos += chunkLength) >= packedLength)
        break;
      chunkLength = packed.charAt(pos);
    }
    packed = "";
    packedLength = packed.length();
    chunkLength = 14;
    pos = -1;
    while (true) {
      pos++;
      terms[count++] = unmask(packed.substring(pos, pos + chunkLength), 76);
      if ((pos += chunkLength) >= packedLength)
        break;
      chunkLength = packed.charAt(pos);
    }
    TERMS = terms;
  }

  /**
   * Uses the same scheme as AttributeValue's unmask but with other masks: each character is XORed
   * with keyBase XOR the mask for its position modulo 7. Example: position 9 gives 9 % 7 = 2 and
   * mask 17, so with key base 64 the character is XORed with 64 ^ 17 = 81.
   */
  private static String unmask(String chunk, int keyBase) {
    char[] chars = chunk.toCharArray();
    int k = 0;
    // the first character is always processed
    do {
      int mask;
      switch (k % 7) {
        case 0:
          mask = 59;
          break;
        case 1:
          mask = 52;
          break;
        case 2:
          mask = 17;
          break;
        case 3:
          mask = 5;
          break;
        case 4:
          mask = 96;
          break;
        case 5:
          mask = 34;
          break;
        default:
          mask = 106;
          break;
      }
      chars[k] = (char) (chars[k] ^ (keyBase ^ mask));
      k++;
    } while (k < chars.length);
    return new String(chars).intern();
  }

}
