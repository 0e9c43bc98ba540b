/*
 * Holds five string constants built once at class load by a two-pass character transform. Each
 * pass XORs segments of a source string with that pass's key combined with a mask that repeats
 * every seven characters. Both passes fill one five-slot array, and the fields then take slots out
 * of order.
 */
package pl.com.galmelix.xml;

public class XmlConstants {

  public static final String settingA;

  public static final String settingB;

  public static final String settingC;

  public static final String settingD;

  public static final String settingE;

  static
  {
    String[] vals = new String[5];
    int count = 0;
    String s = "";
    int length = "".length();
    int partLength = 6;
    int pos = -1;
    // The first pass uses key 90; the second resets the segment state and uses 43.
    int key = 90;
    boolean secondPart = false;
    while (true)
    {
      pos++;
      char[] chars = s.substring(pos, pos + partLength).toCharArray();
      int n = 0;
      // at least one character is decoded, even for an empty part
      do
      {
        int mask;
        switch (n % 7)
        {
        case 0:
          mask = 49;
          break;
        case 1:
          mask = 20;
          break;
        case 2:
          mask = 64;
          break;
        case 3:
          mask = 72;
          break;
        case 4:
          mask = 108;
          break;
        case 5:
          mask = 5;
          break;
        default:
          mask = 49;
          break;
        }
        chars[n] = (char) (chars[n] ^ (key ^ mask));
        n++;
      } while (n < chars.length);
      vals[count++] = new String(chars).intern();
      // The character stored right after each segment holds the next segment's length. When the
      // source runs out, either the second pass starts or the loop ends.
      if ((pos += partLength) < length)
      {
        partLength = s.charAt(pos);
        continue;
      }
      if (secondPart)
        break;
      s = "";
      length = "".length();
      partLength = 6;
      pos = -1;
      key = 43;
      secondPart = true;
    }
    // Slots are assigned out of order; for example, settingA takes the second string produced and
    // settingE takes the first.
    settingA = vals[1];
    settingB = vals[4];
    settingC = vals[3];
    settingD = vals[2];
    settingE = vals[0];
  }
}
