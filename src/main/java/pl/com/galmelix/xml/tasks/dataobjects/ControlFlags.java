package pl.com.galmelix.xml.tasks.dataobjects;

/**
 * Shared flags checked by the readers of this package; the children of an
 * element are read while they are not set (null).
 */
public class ControlFlags {

    private static int[] flags = null;

    /**
     * Returns the shared array itself, not a copy.
     */
    public static int[] get() {
        return flags;
    }
}
