package pl.com.galmelix.logging.context;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.jupiter.api.Test;

/**
 * A context handler takes only the records of its context.
 */
class ContextFilterTest {

    @Test
    void onlyRecordsOfTheContextPass() {
        ContextFilter filter = new ContextFilter(new LogContext("[session-1]"));
        assertTrue(filter.isLoggable(new LogRecord(Level.INFO, "[session-1] signature verified")));
        assertFalse(filter.isLoggable(new LogRecord(Level.INFO, "[session-2] signature verified")));
        assertFalse(filter.isLoggable(new LogRecord(Level.INFO, null)));
    }
}
