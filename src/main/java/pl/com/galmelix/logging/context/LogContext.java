package pl.com.galmelix.logging.context;

/**
 * Context of log records: its text starts the messages logged in this context, so that handlers can pick their
 * records (see {@link ContextFilter}) and formatters can cut it off.
 */
public class LogContext {

    private final String name;

    /**
     * @param name text that marks the messages of this context
     */
    public LogContext(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
