/*
 * Sends log messages to a primary and a fallback ILogger held in static fields, choosing the path
 * from the shared state in CodedException; the setters must be called before log for any output to
 * appear.
 */
package pl.com.galmelix.crypto.common.utils;

import pl.com.galmelix.crypto.library.interfaces.ILogger;

/**
 * Logger aplikacji.
 */
public class Log {

    private static ILogger primaryLogger = null;
    private static ILogger fallbackLogger = null;

    /**
     * Ustaw główny logger
     *
     * @param primaryLogger Logger
     */
    public static void setPrimaryLogger(ILogger primaryLogger) {
        Log.primaryLogger = primaryLogger;
    }

    /**
     * Ustaw zapasowy logger
     *
     * @param fallbackLogger Logger
     */

    public static void setFallbackLogger(ILogger fallbackLogger) {
        Log.fallbackLogger = fallbackLogger;
    }

    /**
     * Wpisz log.
     *
     * @param message Wiadomość
     */
    public static void log(String message) {
        // When state is 0 only the primary logger is written to; when it is nonzero the message
        // goes to the primary if one is set and then to the fallback, returning silently if no
        // fallback is set.
        int state = CodedException.getState();

        ILogger loggerReference = primaryLogger;

        if (state != 0) {
            if (loggerReference != null)
                primaryLogger.write(message);

            loggerReference = fallbackLogger;
        }

        if (state != 0) {
            if (loggerReference == null)
                return;

            loggerReference = fallbackLogger;
        }

        loggerReference.write(message);
    }

}
