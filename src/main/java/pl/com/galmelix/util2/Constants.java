/*
 * Nine public string constants are filled once, when the class is initialised, from a decoded
 * table. Table order differs from declaration order, so the assignments at the end of the static
 * block decide which string each constant receives.
 */
package pl.com.galmelix.util2;

/**
 * Represents constant values.
 *
 */
public class Constants {

    public static final String dateFormat;

    public static final String logAppenderName;

    public static final String logLevel;

    public static final String portName;

    public static final String usernameName;

    public static final String passwordName;

    public static final String dateTimezone;

    public static final String defaultPortValue;

    public static final String hostName;

    static {
        // decodes the encrypted string table
        String[] table = new String[9];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int segmentLength = 19;
        int seed = 27;
        boolean lastPart = false;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 93;
                        break;
                    case 1:
                        mask = 89;
                        break;
                    case 2:
                        mask = 10;
                        break;
                    case 3:
                        mask = 69;
                        break;
                    case 4:
                        mask = 65;
                        break;
                    case 5:
                        mask = 50;
                        break;
                    default:
                        mask = 55;
                        break;
                }
                // With seed 27, index 9 gives 9 % 7 = 2, so mask 10 and key 27 ^ 10 = 17.
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            // The character right after a segment gives the next segment's length, and the
            // offset++ at the top of the next loop pass steps over it.
            if ((offset += segmentLength) < dataLength) {
                segmentLength = data.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            // The second pass uses its own data, segment length 8 and seed 123; lastPart ends the
            // loop once that data is used up.
            data = "";
            dataLength = "".length();
            segmentLength = 8;
            seed = 123;
            offset = -1;
            lastPart = true;
        }
        // Each of the nine table indexes is used exactly once; reordering the segments changes
        // which constant gets which string.
        dateFormat = table[2];
        passwordName = table[7];
        hostName = table[1];
        usernameName = table[6];
        logLevel = table[0];
        defaultPortValue = table[4];
        portName = table[3];
        logAppenderName = table[8];
        dateTimezone = table[5];
    }
}
