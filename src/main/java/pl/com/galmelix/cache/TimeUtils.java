/*
 * Holds small timing helpers plus a shared string array that other classes read through
 * getStrings. At class load the array slot gets a new five-element array, and a format string is
 * rebuilt one character at a time. formatElapsed later feeds the elapsed seconds into that format,
 * and sleep pauses the calling thread.
 */
package pl.com.galmelix.cache;

import java.time.Duration;
import java.time.Instant;
import java.util.concurrent.TimeUnit;

public class TimeUtils {

    private static String[] strings;

    private static final String elapsedFormat;

    static {
        setStrings(new String[5]);
        // each character is XOR-ed with the key and a rotating 7-element mask
        char[] chars = "".toCharArray();
        int key = 29;
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 26;
                    break;
                case 1:
                    mask = 124;
                    break;
                case 2:
                    mask = 120;
                    break;
                case 3:
                    mask = 118;
                    break;
                case 4:
                    mask = 20;
                    break;
                case 5:
                    mask = 68;
                    break;
                default:
                    mask = 79;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        elapsedFormat = new String(chars).intern();
    }

    public static String formatElapsed(Instant start) {
        long end = Duration.between(start, Instant.now()).toMillis();
        // The milliseconds between start and now are divided by 1000 as a float, so 1500 ms is
        // passed to the format as 1.5.
        return String.format(elapsedFormat, (float) end / 1000f);
    }

    public static void sleep(long timeout) {
        try {
            TimeUnit.MILLISECONDS.sleep(timeout);
        } catch (InterruptedException ex) {
            // Restores the interrupt flag so callers can still see the interruption after this
            // early return.
            Thread.currentThread().interrupt();
        }
    }

    public static void setStrings(String[] strings) {
        TimeUtils.strings = strings;
    }

    public static String[] getStrings() {
        return strings;
    }
}
