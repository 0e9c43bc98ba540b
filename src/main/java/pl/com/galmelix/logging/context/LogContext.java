package pl.com.galmelix.logging.context;

/**
 * Context of log records: its text starts the messages logged in this context, so that handlers can pick their
 * records (see {@link ContextFilter}) and formatters can cut it off.
 */
public class LogContext {
}
