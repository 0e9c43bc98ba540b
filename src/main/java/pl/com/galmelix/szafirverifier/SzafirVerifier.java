package pl.com.galmelix.szafirverifier;

import java.io.File;

import javax.swing.UIManager;

import pl.com.galmelix.szafirverifier.config.ApplicationConfig;
import pl.com.galmelix.szafirverifier.config.ApplicationFolderManager;
import pl.com.galmelix.szafirverifier.config.ConfigManager;
import pl.com.galmelix.szafirverifier.resources.ResourceFileHelper;

/**
 * Application start: folders, logs, configuration, resource files, look and feel and main window.
 */
public class SzafirVerifier {

    /**
     * Signature file given on the command line; null if none.
     */
    private static File defaultSignatureFile = null;

    private SzafirVerifier() {
    }

    public static File getDefaultSignatureFile() {
        return defaultSignatureFile;
    }

    /**
     * @param args the first argument naming an existing file becomes the default signature file
     */
    public static void main(String[] args) throws Exception {
        // The loop stops at the first argument that is an existing file. Later arguments and
        // non-file arguments are ignored.
        for (int i = 0; i < args.length && defaultSignatureFile == null; i++) {
            if (new File(args[i]).isFile()) {
                defaultSignatureFile = new File(args[i]).getAbsoluteFile();
            }
        }
        // Called only for the folder setup the class comment lists first; the instance itself is
        // not used here.
        ApplicationFolderManager.getInstance();
        ConfigManager.configureLoggers();
        ApplicationConfig config = ConfigManager.getInstance().getConfig();
        // XStream does not call setLanguageCode, so the default Locale is set here
        config.setLanguageCode(config.getLanguageCode());
        ResourceFileHelper.initResourceFiles();
        // Set before any frame is built, so the main frame is created with the system look and
        // feel.
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        Integer frameType = ConfigManager.getInstance().getPropertyInt("mainFrameType");
        // Without a "mainFrameType" property the modern frame type is used.
        MainFrameFactory.setMainFrameType(frameType != null ? frameType : MainFrameFactory.MODERN_FRAME_TYPE);
        // The main frame is created and shown on the event dispatch thread.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                MainFrameFactory.getMainFrame().setVisible(true);
            }
        });
    }
}
