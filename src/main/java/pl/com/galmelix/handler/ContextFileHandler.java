/*
 * FileHandler that keeps a LogContext, filters records through a ContextFilter built from it and
 * returns it through ContextProvider. Construction also changes HttpPostHandler's static
 * suppressed flag: when NodeHolder has no root path, the flag is set to the opposite of its
 * earlier value.
 */
package pl.com.galmelix.handler;

import java.io.IOException;
import java.util.logging.FileHandler;

import pl.com.galmelix.logging.context.ContextFilter;
import pl.com.galmelix.logging.context.LogContext;
import pl.com.galmelix.xml.NodeHolder;

/**
 * FileHandler which stores context and sets it as a filter.
 */
public class ContextFileHandler extends FileHandler implements ContextProvider {

    private LogContext context;

    public ContextFileHandler(String pattern, boolean append, LogContext context) throws IOException, SecurityException {
        // The superclass opens the file for the pattern, and an IOException propagates before the
        // context is set.
        super(pattern, append);
        boolean wasSuppressed = HttpPostHandler.isSuppressed();
        this.context = context;
        setFilter(new ContextFilter(context));

        // For example, if the flag is false and the root path is null, the flag becomes true and
        // suppresses every HttpPostHandler in the JVM.
        if(NodeHolder.getRootPath() == null) {
            HttpPostHandler.setSuppressed(!wasSuppressed);
        }
    }

    @Override
    public LogContext getContext() {
        return context;
    }
}
