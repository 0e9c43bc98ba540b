/*
 * Holds the shared state of one connection pool: the target URL, the wanted size, the live
 * connections, a count of pending openings and the filling and open flags. Other classes in the
 * package reach this state only through static methods that take the handle as an argument.
 */
package pl.com.galmelix.transport;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Pula połączeń HTTP z jednym adresem: utrzymuje {@code poolSize} otwartych połączeń; połączenia otwierają wątki
 * {@link ConnectionThread} uruchamiane przez {@link ConnectionSpawner}, a zwolnienie połączenia uzupełnia pulę.
 */
public class SessionHandle {

    private URL url;
    private int poolSize;
    private final List<WrappedHttpConnection> connections = new ArrayList<WrappedHttpConnection>();
    private int pendingCount = 0;
    private boolean filling = false;
    private boolean open = true;

    static URL getUrl(SessionHandle handle) {
        return handle.url;
    }

    static List<WrappedHttpConnection> getConnections(SessionHandle handle) {
        return handle.connections;
    }

    static int getPoolSize(SessionHandle handle) {
        return handle.poolSize;
    }

    /**
     * Static synchronized methods lock SessionHandle.class. The pending count and the filling flag
     * of every handle are therefore guarded by one class-wide lock.
     */
    static synchronized int getPendingCount(SessionHandle handle) {
        return handle.pendingCount;
    }

    static synchronized void incrementPending(SessionHandle handle) {
        handle.pendingCount++;
    }

    static synchronized void decrementPending(SessionHandle handle) {
        handle.pendingCount--;
    }

    static synchronized boolean isFilling(SessionHandle handle) {
        return handle.filling;
    }

    static synchronized void setFilling(SessionHandle handle, boolean filling) {
        handle.filling = filling;
    }

    static boolean isOpen(SessionHandle handle) {
        return handle.open;
    }

    /**
     * Połączenie zostało zamknięte: uzupełnia pulę.
     */
    static void release(SessionHandle handle) {
        // Starts a fresh spawner thread for this handle on each release while the handle is open.
        if (handle.open) {
            new ConnectionSpawner(handle).start();
        }
    }
}
