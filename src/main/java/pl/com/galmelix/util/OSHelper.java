package pl.com.galmelix.util;

/**
 * The Class OSHelper. This class provides information about the operating system.
 */
public class OSHelper {

    /**
     * The Enum OS  - type of OS.
     */
    public static enum OS { Windows, Mac, Unix, Solaris }

    /** The OS name. */
    private static String OS_NAME =
            System.getProperty("os.name").toLowerCase();

    /**
     * Instantiates a new OS helper.
     */
    private OSHelper() {
    }

    /**
     * Gets the OS.
     *
     * @return the OS
     */
    public static OS getOS() {
        // The order matters: "darwin" contains "win", so any name containing "win" is classed as
        // Windows before the Mac test.
        if (OS_NAME.indexOf("win") >= 0) {
            return OS.Windows;
        } else if (OS_NAME.indexOf("mac") >= 0) {
            return OS.Mac;
        } else if ((OS_NAME.indexOf("nix") >= 0) ||
                   (OS_NAME.indexOf("nux") >= 0) ||
                   (OS_NAME.indexOf("aix") >= 0)) {
            return OS.Unix;
        } else if (OS_NAME.indexOf("sunos") >= 0) {
            return OS.Solaris;
        } else {
            // Any name matching none of the tests gives null, so every isX method then returns
            // false.
            return null;
        }
    }

    /**
     * Checks if it is Windows.
     *
     * @return true, if Window
     */
    public static boolean isWindows() {
        if (getOS() == OS.Windows) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks if it is Mac.
     *
     * @return true, if Mac
     */
    public static boolean isMac() {
        if (getOS() == OS.Mac) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks if it is Unix.
     *
     * @return true, if Unix
     */
    public static boolean isUnix() {
        if (getOS() == OS.Unix) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks if it is Solaris.
     *
     * @return true, if Solaris
     */
    public static boolean isSolaris() {
        if (getOS() == OS.Solaris) {
            return true;
        } else {
            return false;
        }
    }
}
