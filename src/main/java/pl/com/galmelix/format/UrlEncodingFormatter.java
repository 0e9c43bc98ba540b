/*
 * Turns a LogRecord into a URL query-style string made of static parameters, the local host
 * address, the record's first parameter, its message and a formatted timestamp, with each value
 * URL-encoded. A static labels array, filled once when the class loads, supplies the strings put
 * before each value, the charset for URLEncoder, the date pattern and the fallback returned by
 * encode. A class-wide suppressed flag, read through isActive, changes both construction and
 * formatting: while suppressed, the header keeps only the first parameter and format returns just
 * that header. The constructor must run before format, which relies on the context, header and
 * hostAddress it sets.
 */
package pl.com.galmelix.format;

import java.net.InetAddress;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

import pl.com.galmelix.logging.context.LogContext;

/**
 * Format LogRecord to a form valid for an URL request parameter string.
 * Optionally include a set of static parameters.
 */
public class UrlEncodingFormatter extends SimpleFormatter {

    /**
     * Holds the static parameters as built by the constructor; it stays empty when the parameters
     * map is null.
     */
    String header = "";
    /**
     * Each message is searched for this context's toString, and the text up to and including its
     * first match is cut off.
     */
    private LogContext context;

    /**
     * Eight entries: indices 0, 1, 4 and 5 go before values in format, 3 is a String.format
     * pattern around the date, 6 is the charset, 7 is the SimpleDateFormat pattern and 2 is
     * encode's fallback.
     */
    private static final String[] labels;

    /**
     * Static, so every instance shares it, and it is read and written without synchronization.
     */
    private static boolean suppressed = false;

    /**
     * Left null when the local host lookup fails, in which case format leaves out the host entry.
     */
    String hostAddress = null;

    static {
        // labels are stored encoded in two packed parts of length-prefixed segments
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int key = 77;
        int segmentLength = 7;
        int position = -1;
        boolean lastPart = false;
        // Each pass decodes the segment that starts one past position, then reads the char just
        // after it as the next segment's length; for example, position goes from -1 to 0, the
        // segment is 0..7, position becomes 7 and the char at 7 gives the next length. After the
        // first part runs out, the second part is decoded with key 110 and a first length of 5,
        // and the loop ends when that part also runs out.
        while (true) {
            position++;
            // decoded has eight slots, so a ninth segment would throw
            // ArrayIndexOutOfBoundsException.
            decoded[count++] = decode(packed.substring(position, position + segmentLength), key);
            position += segmentLength;
            if (position < packed.length()) {
                segmentLength = packed.charAt(position);
            } else if (lastPart) {
                break;
            } else {
                packed = "";
                key = 110;
                segmentLength = 5;
                position = -1;
                lastPart = true;
            }
        }
        labels = decoded;
    }

    public UrlEncodingFormatter(LogContext context, Map<String, String> parameters) {
        // Read once so the whole header is built under a single state.
        boolean active = isActive();
        this.context = context;

        try{
            // Any exception leaves hostAddress null.
            hostAddress = InetAddress.getLocalHost().getHostAddress();
        }catch(Exception exception){
            // ignore
        }

        if(parameters != null) {
            StringBuffer headerBuffer = new StringBuffer();
            // Entries follow the map's key set iteration order, which a HashMap does not fix.
            for (Iterator iterator = parameters.keySet().iterator(); iterator.hasNext();) {
                String key = (String)iterator.next();
                String value = parameters.get(key);
                try{
                    headerBuffer.append(key).append("");
                    headerBuffer.append(encode(value));
                    // The separator goes only between entries, never after the last one.
                    if(active && iterator.hasNext()){
                        headerBuffer.append("");
                    }
                }catch(Exception exception){
                    // ignore
                }
                if (!active) {
                    // only the first parameter is kept while inactive
                    break;
                }
            }
            header = headerBuffer.toString();
        }
    }

    @Override
    public String format(LogRecord record) {
        String msg = record.getMessage();
        boolean active = isActive();
        // A null message or context throws NullPointerException here; for example, the message
        // "ctx: hi" with context "ctx" gives ix 0 and msg ": hi".
        int ix = record.getMessage().indexOf(context.toString());
        if(ix >= 0) {
            msg = msg.substring(ix + context.toString().length());
        }
        StringBuilder builder = new StringBuilder();
        // The trimmed form is used only for the emptiness check and the inactive result; the
        // active path appends the untrimmed header.
        String hd = header.trim();
        if (!active) {
            // inactive formatter yields only the trimmed static parameters
            return hd;
        }
        if(hd.length() > 0){
            builder.append(header).append("");
        }
        if(hostAddress != null){
            builder.append(labels[5]).append("").append(encode(hostAddress)).append("");
        }
        // The record's parameters must be non-null and start with a String, or this line throws
        // NullPointerException, ArrayIndexOutOfBoundsException or ClassCastException; the
        // timestamp is formatted, wrapped with labels[3] and only then encoded.
        builder.append(labels[0]).append("").append(encode((String) record.getParameters()[0])).append("")
                .append(labels[1]).append("").append(encode(msg)).append("")
                .append(labels[4]).append("").append(encode(String.format(labels[3], formatDate(record.getMillis()))));
        return builder.toString();
    }

    private String formatDate(long millis) {
        // A new instance is made on each call, so no SimpleDateFormat, which is not thread-safe,
        // is shared across threads.
        return new SimpleDateFormat(labels[7]).format(new Date(millis));
    }

    /**
     * Any failure, such as a null parameter or an unsupported charset, returns labels[2] instead
     * of throwing.
     */
    private String encode(String parameter){
        try{
            return URLEncoder.encode(parameter, labels[6]);
        }catch(Exception exception){
            // ignore
        }
        return labels[2];
    }

    /**
     * XORs each char with key ^ mask, where the mask cycles through seven values by index % 7; for
     * example, index 8 gives 8 % 7 = 1 and mask 86. The result is interned.
     */
    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 60;
                    break;
                case 1:
                    mask = 86;
                    break;
                case 2:
                    mask = 59;
                    break;
                case 3:
                    mask = 64;
                    break;
                case 4:
                    mask = 13;
                    break;
                case 5:
                    mask = 24;
                    break;
                default:
                    mask = 120;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public static void setSuppressed(boolean suppressed) {
        UrlEncodingFormatter.suppressed = suppressed;
    }

    public static boolean isSuppressed() {
        return UrlEncodingFormatter.suppressed;
    }

    /**
     * Returns the negation of the suppressed flag.
     */
    public static boolean isActive() {
        boolean active = false;

        if (!isSuppressed()) {
            active = true;
        }
        return active;
    }
}
