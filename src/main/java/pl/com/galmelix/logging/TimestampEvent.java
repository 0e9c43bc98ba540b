package pl.com.galmelix.logging;

/**
 * Events of a time-stamp request logged by {@link TimestampLogger}.
 */
public enum TimestampEvent {
    /**
     * The two events are logged separately, so the wait is the difference of their logged times.
     */
    READ_TIMESTAMP_START,
    READ_TIMESTAMP_END
}
