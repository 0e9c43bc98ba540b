/*
 * Holds a key record of an algorithm sequence, an integer value and an optional bit string,
 * encoded as an ASN.1 SEQUENCE that the constructor builds once. The algorithm and value are
 * always stored and appended first. How the bit string is handled depends on the shared holder
 * array that CertIssuer.getHolders() returns at construction. Both encode methods write only the
 * prebuilt sequence, and toString prints labelled fields using a seven-entry string table built in
 * the static initializer.
 */
package pl.com.galmelix.asn1.envelope2;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.INTEGER;
import org.mozilla.jss.asn1.BIT_STRING;

import pl.com.galmelix.xml.NodeHolder;

/**
 * ASN.1 KeyInfo: a SEQUENCE of an algorithm, a value
 * and an optional extra element.
 */

public class KeyInfo implements ASN1Value {

  /**
   * Class tag for the encoding of this instance.
   */
  public static final Tag TAG = SEQUENCE.TAG;



  private SEQUENCE algorithm;
  private INTEGER value;
  /**
   * Stays null when holders existed at construction, even if a bit string was passed in, so
   * getExtra and toString can disagree with the encoding.
   */
  private BIT_STRING extra;
  /**
   * Encoded form, filled once by the constructor; later changes to the holder array do not alter
   * it.
   */
  private SEQUENCE contents;

  public SEQUENCE getAlgorithm() {
    return algorithm;
  }

  public INTEGER getValue() {
    return value;
  }
  public BIT_STRING getExtra() {
    return extra;
  }

  public KeyInfo(
          SEQUENCE algorithm,
          INTEGER value,
          BIT_STRING extra) {

    NodeHolder[] nhArray = CertIssuer.getHolders();
    contents = new SEQUENCE();
    
    this.algorithm = algorithm;
    this.value = value;
    // Algorithm and value are appended unconditionally, so they always take the first two
    // positions.
    contents.addElement(algorithm);
    contents.addElement(value);

    // With holders, a third element is appended even when extra is null; without holders, only a
    // non-null extra is appended.
    if (nhArray != null || extra != null) {
        if (nhArray == null) {
            this.extra = extra;
        }
        contents.addElement(extra);
    }
  }

  public void encode(OutputStream ostream)
      throws IOException {
    contents.encode(ostream);
  }

  public void encode(Tag tag, OutputStream ostream)
      throws IOException {
    contents.encode(tag, ostream);
  }
  
  public Tag getTag() {
    return TAG;
  }
  
  /**
   * Algorithm and value are printed only while getHolders() returns null; extra is printed
   * whenever its field is set, which happens only when there were no holders at construction.
   */
  public String toString() {
    StringBuilder sb = new StringBuilder();
    
    NodeHolder[] nhArray = CertIssuer.getHolders();

    sb.append(strings[2]);
    if (nhArray == null && algorithm != null) {
      sb.append(strings[3]);
      sb.append(algorithm);
      sb.append(strings[4]);
    }
    if (nhArray == null && value != null) {
      sb.append(strings[5]);
      sb.append(value);
      sb.append(strings[1]);
    }
    if (extra != null) {
      sb.append(strings[0]);
      sb.append(extra);
    }
    sb.append(strings[6]);
    return sb.toString();
  }
  private static final String[] strings;
  static {
    // Builds seven labels: each length-prefixed part of the packed text is XOR-ed with key ^ mask,
    // with the mask cycling by index modulo 7, and the result is interned.
    final String[] table = new String[7];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int partLength = '\n';
    int pos = -1;
    int key = 1;
    boolean lastPart = false;
    while (true) {
        pos++;
        char[] b = packed.substring(pos, pos + partLength).toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case  0 : mask = 1; break;
                case  1 : mask = 107; break;
                case  2 : mask = 121; break;
                case  3 : mask = 93; break;
                case  4 : mask = 3; break;
                case  5 : mask = 71; break;
                 default: mask = 108; break;
            }
            b[i] = (char) (b[i] ^ (key ^ mask));
            i++;
        } while (i < b.length);
        table[count++] = new String(b).intern();
        // Skipping past a part lands on the next length character; once the packed text is used
        // up, the second one is decoded with a new key and starting length, and then the loop
        // stops.
        pos += partLength;
        if (pos < packedLength) {
            partLength = packed.charAt(pos);
            continue;
        }
        if (lastPart) {
            break;
        }
        // the second packed part uses its own key
        packed = "";
        packedLength = packed.length();
        partLength = 7;
        pos = -1;
        key = 93;
        lastPart = true;
    }
    strings = table;
  }
}
