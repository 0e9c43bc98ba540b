/*
 * Abstract base for element holders that keeps an optional Group3 root on each instance and one
 * NodeHolder array shared by the whole class, which is created with four empty slots when the
 * class loads unless one is already set.
 */
package pl.com.galmelix.xml.element;

import pl.com.galmelix.xml.NodeHolder;

public abstract class Base extends NodeHolder {
    private static NodeHolder[] pool;
    protected Group3 root = null;

    public Group3 getRoot() {
        return root;
    }

    public void setRoot(Group3 root) {
        this.root = root;
    }

    public static void setPool(NodeHolder[] pool) {
        Base.pool = pool;
    }

    public static NodeHolder[] getPool() {
        return pool;
    }

    static {
        if (getPool() == null) {
            setPool(new NodeHolder[4]);
        }
    }
}
