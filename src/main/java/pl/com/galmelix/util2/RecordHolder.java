package pl.com.galmelix.util2;

/**
 * Owner of {@link Record} records; its marker is read by {@link LineInputStream#readLine()}.
 * The marker is set (not <code>null</code>): the normal line-reading path.
 */
class RecordHolder {

    private static String marker = "";

    static String getMarker() {
        // marker is never reassigned in this class, so this never returns null.
        return marker;
    }
}
