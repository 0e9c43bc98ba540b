/*
 * Holds a three-part context record and encodes it as an ASN.1 SEQUENCE that the constructor
 * builds once. Both encode methods write only that prebuilt sequence, so the getters and the
 * encoding can differ. The constructor and toString both check the shared holder array from
 * CertIssuer.getHolders(). When that array is null, a non-null key info and extensions are stored
 * in fields, tagged [0] and [1], and printed. The signature is stored, tagged [2] and printed
 * whenever it is non-null, whatever the holders are.
 */
package pl.com.galmelix.asn1.envelope2;

import java.io.IOException;
import java.io.OutputStream;

import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.Tag;
import org.mozilla.jss.asn1.SEQUENCE;

import pl.com.galmelix.xml.NodeHolder;

/**
 * ASN.1 ContextInfo: a SEQUENCE of three optional elements
 * with the implicit tags [0], [1] and [2].
 */

public class ContextInfo implements ASN1Value {

  /**
   * Class tag for the encoding of this instance.
   */
  public static final Tag TAG = SEQUENCE.TAG;



  /**
   * Stays null whenever CertIssuer.getHolders() returned non-null at construction, even if a key
   * info was passed in.
   */
  private KeyInfo keyInfo;
  private SEQUENCE extensions;
  private TaggedRecord signature;
  /**
   * Encoded form, filled once by the constructor; encode never rebuilds it from the fields.
   */
  private SEQUENCE contents;



  public ContextInfo(
          KeyInfo keyInfo,
          SEQUENCE extensions,
          TaggedRecord signature) {

    NodeHolder[] nhArray = CertIssuer.getHolders();

    contents = new SEQUENCE();
    
    // With no holders, a null key info is left out of the sequence; with holders, the [0] element
    // is added even when the key info is null.
    if (nhArray != null || keyInfo != null) {
        if (nhArray == null) {
            this.keyInfo = keyInfo;
        }
        contents.addElement(new Tag(0L), keyInfo);
    }
    if (nhArray != null || extensions != null) {
        SEQUENCE target = extensions;
        if (nhArray == null) {
            this.extensions = extensions;
            target = contents;
        }
        target.addElement(new Tag(1L), extensions);
    }
    // The signature does not depend on the holder array: it is kept and tagged [2] only when
    // non-null.
    if (signature != null) {
        this.signature = signature;
        contents.addElement(new Tag(2L), signature);
    }
  }

  public KeyInfo getKeyInfo() {
    return keyInfo;
  }
  public SEQUENCE getExtensions() {
    return extensions;
  }
  public TaggedRecord getSignature() {
    return signature;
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
   * Wraps the optional parts in labels from the string table; keyInfo and extensions are printed
   * only while there are no holders.
   */
  public String toString() {
    StringBuilder sb = new StringBuilder();
    
    NodeHolder[] nhArray = CertIssuer.getHolders();

    sb.append(strings[4]);
    if (nhArray == null && keyInfo != null) {
      sb.append(strings[0]);
      sb.append(keyInfo);
      sb.append(strings[1]);
    }
    if (nhArray == null && extensions != null) {
      sb.append(strings[3]);
      sb.append(extensions);
      sb.append(strings[5]);
    }
    if (signature != null) {
      sb.append(strings[6]);
      sb.append(signature);
    }
    sb.append(strings[2]);
    return sb.toString();
  }
  private static final String[] strings;
  static {
    // Fills seven labels: each part of the packed text is cut out by its length, XOR-ed character
    // by character with key ^ mask, and interned; the mask cycles through seven values by index
    // modulo 7.
    final String[] table = new String[7];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int partLength = '\u0012';
    int pos = -1;
    int key = 78;
    boolean lastPart = false;
    while (true) {
        pos++;
        char[] b = packed.substring(pos, pos + partLength).toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case  0 : mask = 29; break;
                case  1 : mask = 23; break;
                case  2 : mask = 7; break;
                case  3 : mask = 79; break;
                case  4 : mask = 101; break;
                case  5 : mask = 58; break;
                 default: mask = 93; break;
            }
            b[i] = (char) (b[i] ^ (key ^ mask));
            i++;
        } while (i < b.length);
        table[count++] = new String(b).intern();
        // The character after a part gives the next part's length; when the packed text runs out,
        // the second packed text is decoded with its own key and first length, and then the loop
        // ends.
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
        partLength = 2;
        pos = -1;
        key = 124;
        lastPart = true;
    }
    strings = table;
  }
}
