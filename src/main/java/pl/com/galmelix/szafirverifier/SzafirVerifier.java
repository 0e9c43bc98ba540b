package pl.com.galmelix.szafirverifier;

import java.io.File;

import javax.swing.UIManager;

import pl.com.galmelix.szafirverifier.config.ApplicationConfig;
import pl.com.galmelix.szafirverifier.config.ApplicationFolderManager;
import pl.com.galmelix.szafirverifier.config.ConfigManager;
import pl.com.galmelix.szafirverifier.resources.ResourceFileHelper;

/**
 * Start aplikacji: foldery, logi, konfiguracja, pliki zasobów, wygląd i okno główne.
 */
public class SzafirVerifier {

    /**
     * Plik podpisu podany w wierszu poleceń; null gdy brak.
     */
    private static File defaultSignatureFile = null;

    private SzafirVerifier() {
    }

    public static File getDefaultSignatureFile() {
        return defaultSignatureFile;
    }

    /**
     * @param args pierwszy argument wskazujący istniejący plik staje się domyślnym plikiem podpisu
     */
    public static void main(String[] args) throws Exception {
        for (int i = 0; i < args.length && defaultSignatureFile == null; i++) {
            if (new File(args[i]).isFile()) {
                defaultSignatureFile = new File(args[i]).getAbsoluteFile();
            }
        }
        ApplicationFolderManager.getInstance();
        ConfigManager.configureLoggers();
        ApplicationConfig config = ConfigManager.getInstance().getConfig();
        // XStream nie wywołuje setLanguageCode, więc domyślny Locale ustawiamy tutaj
        config.setLanguageCode(config.getLanguageCode());
        ResourceFileHelper.initResourceFiles();
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        Integer frameType = ConfigManager.getInstance().getPropertyInt("mainFrameType");
        MainFrameFactory.setMainFrameType(frameType != null ? frameType : MainFrameFactory.MODERN_FRAME_TYPE);
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                MainFrameFactory.getMainFrame().setVisible(true);
            }
        });
    }
}
