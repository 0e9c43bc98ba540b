/*
 * Holds the single main application window and records which of two frame kinds, classic or
 * modern, it should be; the kind starts as modern. getMainFrame builds the window lazily for the
 * current kind. Setting or switching the kind and disposeMainFrame all drop the cached window, so
 * the next getMainFrame call builds a new one.
 */
package pl.com.galmelix.szafirverifier;

import pl.com.galmelix.szafirverifier.util.AbstractAppFrame;

/**
 * Fabryka generująca okno aplikacji.
 *
 */
public class MainFrameFactory {

    public static final int CLASSIC_FRAME_TYPE = 0;
    public static final int MODERN_FRAME_TYPE = 1;

    private static AbstractAppFrame instance = null;
    private static int frameType = MODERN_FRAME_TYPE;

    /**
     * Tworzy instancję <code>MainFrameFactory</code>.
     */
    private MainFrameFactory() {}

    /**
     * Zwraca domyślne okno startowe aplikacji.
     *
     * @return
     */
    public static AbstractAppFrame getMainFrame() {

        if (instance == null) {
            // A type other than the two constants matches no case, so instance stays null and null
            // is returned.
            switch (frameType) {
                case CLASSIC_FRAME_TYPE:
                    instance = new ApplicationClassicFrame();
                    break;
                case MODERN_FRAME_TYPE:
                    instance = new ApplicationModernFrame();
                    break;
            }
        }

        return instance;
    }

    public static void disposeMainFrame() {
        instance = null;
    }

    static void setMainFrameType(int type) {
        frameType = type;
        // Drops the cached window without disposing it; disposing the old window is up to the
        // caller.
        instance = null;
    }

    static void switchMainFrameType() {
        // Toggles between the two kinds; any non-classic value, including an unknown one, becomes
        // CLASSIC_FRAME_TYPE.
        if (frameType == CLASSIC_FRAME_TYPE) {
            frameType = MODERN_FRAME_TYPE;
        } else {
            frameType = CLASSIC_FRAME_TYPE;
        }
        instance = null;
    }

    /**
     * Zwraca typ okna aplikacji:
     * <dl>
     *  <di>CLASSIC_FRAME_TYPE</di><dd>classic</dd>
     *  <di>MODERN_FRAME_TYPE</di><dd>modern</dd>
     * </dl>
     *
     * @return
     */
    static int getMainFrameType() {
        return frameType;
    }
}
