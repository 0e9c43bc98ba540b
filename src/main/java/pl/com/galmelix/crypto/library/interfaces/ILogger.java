package pl.com.galmelix.crypto.library.interfaces;

/**
 * Receives the library's log lines (see {@code Log}).
 */
public interface ILogger
{
    /**
     * Implementations decide where each line goes.
     */
    void write(String message);
}
