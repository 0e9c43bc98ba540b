package pl.com.galmelix.crypto.library.archive;

/**
 * Level of a file in an e-Archive package.
 */
public enum Status {
    NONE(0);

    private final int code;

    private Status(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return name();
    }

    /**
     * @return the names of the levels
     */
    public static String[] names() {
        // The names follow declaration order.
        Status[] values = values();
        String[] names = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            names[i] = values[i].name();
        }
        return names;
    }

    /**
     * Does nothing: every level name is valid.
     */
    public static void verify(String[] levels) {
    }
}
