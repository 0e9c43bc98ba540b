package pl.com.galmelix.logging.context;

import java.util.logging.Filter;
import java.util.logging.LogRecord;

/**
 * Passes only the log records whose message carries the given context.
 */
public class ContextFilter implements Filter {

    private final LogContext context;

    public ContextFilter(LogContext context) {
        this.context = context;
    }

    @Override
    public boolean isLoggable(LogRecord record) {
        // Matches the raw message before parameter substitution, anywhere in it. Records with no
        // message are dropped.
        return record.getMessage() != null && record.getMessage().contains(context.toString());
    }
}
