/*
 * Handler that collects every published record in a synchronized list, with no filtering or
 * formatting, for later retrieval through getRecords; close empties the list, and flush always
 * throws UnsupportedOperationException.
 */
package pl.com.galmelix.handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

/**
 * Handler for temporarily storing logged records. Records can be transferred for further processing.
 */
public class RecordBufferHandler extends Handler {

    /**
     * Single add and clear calls are atomic, but iterating the list returned by getRecords needs
     * synchronizing on it.
     */
    private List<LogRecord> records = Collections.synchronizedList(new ArrayList<LogRecord>());

    /**
     * Message of the exception thrown by flush.
     */
    private static final String unsupportedMessage = decode("");

    @Override
    public void publish(LogRecord record) {
        // isLoggable is not checked, so the handler's level and filter are ignored.
        records.add(record);
    }

    @Override
    public void flush() {
        // Any caller of flush, including code that flushes all handlers, receives this exception.
        throw new UnsupportedOperationException(unsupportedMessage);
    }

    @Override
    public void close() throws SecurityException {
        records.clear();
    }

    /**
     * Get records stored.
     *
     * @return records
     */
    public List<LogRecord> getRecords() {
        // Returns the live list rather than a copy, so a caller's changes or clear affect the
        // buffer itself.
        return records;
    }

    /**
     * XORs each char with 96 ^ mask, where the mask cycles by index % 7; for example, index 3 uses
     * mask 111. The result is interned.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 92;
                    break;
                case 1:
                    mask = 124;
                    break;
                case 2:
                    mask = 42;
                    break;
                case 3:
                    mask = 111;
                    break;
                case 4:
                    mask = 74;
                    break;
                case 5:
                    mask = 49;
                    break;
                default:
                    mask = 24;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (96 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
