package pl.com.galmelix.handler;

import pl.com.galmelix.logging.context.LogContext;

/**
 * Context information encapsulated in a handler.
 */
public interface ContextProvider {

    /**
     * Gets the logging context.
     *
     * @return logging context
     */
    LogContext getContext();
}
