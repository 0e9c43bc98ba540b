/*
 * Collects log entries in memory. Each write call adds the current date-time, a separator, the
 * given text and a newline. toString returns everything written so far as one string.
 */
package pl.com.galmelix.crypto.library.wrappers;

import pl.com.galmelix.crypto.library.interfaces.ILogger;
import pl.com.galmelix.util.DateTimeHelper;

public class ResultLogger implements ILogger
{
    private StringBuffer buffer = new StringBuffer();
    /**
     * Computed once when the class loads, by running decode on a packed constant with key 64.
     */
    private static final String dateSeparator = decode("", 64);
    
    @Override
    public void write(String s)
    {
        buffer.append(DateTimeHelper.getCurrentDateTime() + dateSeparator);
        buffer.append(s);
        buffer.append("\n");
    }
    
    @Override
    public String toString()
    {
	return buffer.toString();
    }

    /**
     * Each character is XORed with key XOR one of seven fixed masks. The mask is picked by the
     * character's index modulo 7, so index 7 uses the same mask as index 0. The result is
     * interned.
     */
    private static String decode(String s, int key)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 14;
                    break;
                case 1:
                    mask = 85;
                    break;
                case 2:
                    mask = 107;
                    break;
                case 3:
                    mask = 32;
                    break;
                case 4:
                    mask = 107;
                    break;
                case 5:
                    mask = 1;
                    break;
                default:
                    mask = 54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
