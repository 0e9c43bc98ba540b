package pl.com.galmelix.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs the moments of time-stamp requests, so that the time spent waiting for a time-stamp authority can be read
 * from the log.
 */
public final class TimestampLogger {

    private static final Logger LOGGER = Logger.getLogger(TimestampLogger.class.getName());

    private TimestampLogger() {
    }

    /**
     * Logs an event with the current time in milliseconds.
     *
     * @param level logging level
     * @param event the event
     */
    public static void log(Level level, TimestampEvent event) {
        // The time is passed as a string so MessageFormat does not group its digits. For example,
        // the log shows 1700000000000, not 1,700,000,000,000.
        LOGGER.log(level, "{0} {1}", new Object[] {event, Long.toString(System.currentTimeMillis())});
    }
}
