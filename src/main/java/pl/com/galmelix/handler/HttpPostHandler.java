/*
 * Handler that appends each accepted, formatted record to the URI and opens a connection to it.
 * Records wait in a pending queue and are removed only after a response byte is read, so a failed
 * send is tried again on the next publish or flush. A static suppressed flag, shared by all
 * instances and also set by ContextFileHandler, makes publish queue nothing new and lets each
 * flush send at most one queued record. Construction while suppressed sets the NodeHolder root
 * path.
 */
package pl.com.galmelix.handler;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import pl.com.galmelix.logging.context.ContextFilter;
import pl.com.galmelix.logging.context.LogContext;
import pl.com.galmelix.xml.NodeHolder;

/**
 * Send log records as URL-encoded request parameters. Generate failure notification to standard error output.
 * If flush fails log records are buffered until flush is successful.
 */
public class HttpPostHandler extends Handler implements ContextProvider {

    /**
     * Each formatted record is appended to its string form as is.
     */
    private URI uri = null;
    private LogContext context;

    /**
     * LinkedList is not thread-safe, so calling publish and flush from several threads needs
     * outside locking.
     */
    private LinkedList<LogRecord> pending = new LinkedList<LogRecord>();

    private static boolean suppressed = false;

    /**
     * Put before the URI in the line printed to standard error when a send fails.
     */
    private static final String errorPrefix = decode("");

    /**
     * No formatter is set here; one must be given through setFormatter before records are sent,
     * because flushPending calls getFormatter().format.
     */
    public HttpPostHandler(URI uri, LogContext context) {
        boolean suppressedBefore = isSuppressed();
        this.uri = uri;
        this.context = context;
        setFilter(new ContextFilter(context));

        if (suppressedBefore) {
            NodeHolder.setRootPath("");
        }
    }

    @Override
    public void publish(LogRecord record) {
        // While suppressed, the new record is discarded, but the queue is still flushed.
        if (!isSuppressed()) {
            if (!isLoggable(record)) {
                return;
            }
            pending.addLast(record);
        }
        flushPending();
    }

    @Override
    public void close() throws SecurityException {
        // Records still queued are dropped without being sent.
        pending.clear();
    }

    @Override
    public void flush() {
        flushPending();
    }

    private void flushPending() {
        // Read once at the start, so a flag change during the loop does not alter this call.
        boolean singleRecord = isSuppressed();
        LogRecord logRecord;

        try {
            while (pending.size() > 0) {
                logRecord = pending.getFirst();
                String record = getFormatter().format(logRecord);
                URLConnection connection = new URL(uri.toString() + "" + record).openConnection();
                // The connect wait is 10 seconds and the read wait is 1 second.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(1000);
                connection.connect();
                InputStream response = connection.getInputStream();
                try {
                    // Reading one byte confirms that a response arrived before the record is
                    // removed.
                    response.read();
                    response.close();

                    // the record is dropped only once it has been sent
                    pending.removeFirst();
                } catch (IOException e) {
                    // Rethrown so the outer catch reports the failure and the record stays at the
                    // head for the next attempt.
                    throw e;
                }

                // while suppressed only one record is sent per call
                if (singleRecord) {
                    return;
                }
            }
        } catch (IOException e) {
            // One failure stops the loop, and every record after it waits for a later flush.
            System.err.println(errorPrefix + uri.toString());
        }
    }

    @Override
    public LogContext getContext() {
        return context;
    }

    /**
     * Same seven-value mask cycle by index % 7, XORed together with key 2.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 14;
                    break;
                case 1:
                    mask = 47;
                    break;
                case 2:
                    mask = 64;
                    break;
                case 3:
                    mask = 53;
                    break;
                case 4:
                    mask = 64;
                    break;
                case 5:
                    mask = 18;
                    break;
                default:
                    mask = 55;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (2 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public static void setSuppressed(boolean suppressed) {
        HttpPostHandler.suppressed = suppressed;
    }

    public static boolean isSuppressed() {
        return HttpPostHandler.suppressed;
    }

    public static boolean isActive() {
        boolean active = false;

        if (!HttpPostHandler.isSuppressed()) {
            active = true;
        }
        return active;
    }
}
