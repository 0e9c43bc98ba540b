/*
 * Keeps a certificate key, a list of keys and an integer state, and serialize turns the state into
 * an XML byte array through XmlWriter2. When Settings.getNodeHolders() is non-null, only state 1
 * writes content, namely the key's raw bytes. Otherwise states 0, 1, 2 and 4 each write a fixed
 * pair of names from xmlNames, and state 3 writes the key's bytes. xmlNames is filled once by the
 * static initializer.
 */
package pl.com.galmelix.crypto.settings;

import java.util.ArrayList;
import java.util.List;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlWriter2;

public abstract class SettingsElement {
  public static final int STATE_NEW = 0;
  public static final int STATE_LOADED = 1;
  public static final int STATE_SAVED = 2;
  public static final int STATE_CLOSED = 3;
  public static final int STATE_FAILED = 4;
  public static final int STATE_UNKNOWN = 5;
  /**
   * Stays null until setKey. Serialize calls key.toBytes in state 1 when holders exist and in
   * state 3 when none do, so the key must be set before either case is reached.
   */
  private CertInfoSettings key = null;
  private List<CertInfoSettings> keys = new ArrayList<CertInfoSettings>();
  /**
   * Starts at -1, which matches no STATE_ constant, so serialize writes only the root name at the
   * start and the end.
   */
  private int state = -1;
  private static final String[] xmlNames;

  public List<CertInfoSettings> getKeys() {
    return this.keys;
  }

  public void setKeys(List<CertInfoSettings> keys) {
    this.keys = keys;
  }

  public void setKey(CertInfoSettings certInfo) {
    this.key = certInfo;
    // Setting a key also moves the state to 3. Call setState afterwards if another state should be
    // serialized.
    this.state = 3;
  }

  public int getState() {
    return this.state;
  }

  public void setState(int state) {
    this.state = state;
  }

  public byte[] serialize(String rootName, String encoding) throws Exception {
    NodeHolder[] holders = Settings.getNodeHolders();
    XmlWriter2 writer = new XmlWriter2("", encoding);
    writer.writeIndented(rootName);
    writer.writeEmpty(true);
    int i = getState();
    if (holders != null) {
      // with holders present only the loaded state writes content, as raw key bytes
      if (i == 1) {
        writer.writeRawBytes(this.key.toBytes(encoding));
      }
      writer.writeElement(rootName);
      return writer.toByteArray();
    }
    // States 0, 1, 2 and 4 use the xmlNames index pairs (2,5), (0,3), (1,4) and (7,6). Any state
    // not handled falls through to the final writeElement.
    if (i == 0) {
      writer.writeIndentedLine(xmlNames[2], false);
      writer.writeElement(xmlNames[5]);
      writer.writeElement(rootName);
      return writer.toByteArray();
    }
    i = getState();
    if (i == 1) {
      writer.writeIndentedLine(xmlNames[0], false);
      writer.writeElement(xmlNames[3]);
      writer.writeElement(rootName);
      return writer.toByteArray();
    }
    i = getState();
    if (i == 2) {
      writer.writeIndentedLine(xmlNames[1], false);
      writer.writeElement(xmlNames[4]);
      writer.writeElement(rootName);
      return writer.toByteArray();
    }
    i = getState();
    if (i == 4) {
      writer.writeIndentedLine(xmlNames[7], false);
      writer.writeElement(xmlNames[6]);
      writer.writeElement(rootName);
      return writer.toByteArray();
    }
    i = getState();
    if (i == 3) {
      writer.writeRawBytes(this.key.toBytes(encoding));
    }
    writer.writeElement(rootName);
    return writer.toByteArray();
  }

  public CertInfoSettings getKey() {
    return this.key;
  }

  static
  {
    String[] names = new String[8];
    // The first call fills names from index 0 and returns the next free index, where the second
    // call starts. Together the two calls must fit in the 8 slots.
    int count = decodeBlob("", 23, 63, names, 0);
    decodeBlob("", 30, 20, names, count);
    xmlNames = names;
  }

  // Splits a blob of length-prefixed obfuscated chunks and decodes each one.
  private static int decodeBlob(String blob, int firstLength, int key, String[] target, int count) {
    // The first chunk's length comes from firstLength. After each chunk, the char at pos gives the
    // next length, and pos++ skips past it. With firstLength 23, chars 0–22 form the first chunk,
    // char 23 gives the next length, and the next chunk starts at 24.
    int length = firstLength;
    int pos = -1;
    while (true) {
      pos++;
      target[count++] = decode(blob.substring(pos, pos + length), key);
      pos += length;
      if (pos >= blob.length()) {
        return count;
      }
      length = blob.charAt(pos);
    }
  }

  // Reverses the XOR obfuscation of a single chunk.
  private static String decode(String chunk, int key) {
    char[] chars = chunk.toCharArray();
    int n = 0;
    do {
      // Uses the same XOR scheme as BooleanSetting, but with the caller's key and this class's own
      // 7-step mask.
      chars[n] = (char) (chars[n] ^ (key ^ mask(n)));
      n++;
    } while (n < chars.length);
    return new String(chars).intern();
  }

  private static int mask(int index) {
    switch (index % 7) {
      case 0:
        return 111;
      case 1:
        return 104;
      case 2:
        return 122;
      case 3:
        return 126;
      case 4:
        return 87;
      case 5:
        return 84;
      default:
        return 91;
    }
  }
}
