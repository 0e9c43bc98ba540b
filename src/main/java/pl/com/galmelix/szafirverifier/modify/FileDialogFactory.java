/*
 * Creates open and save file dialogs over the main frame and gives each the shared
 * FileFilterManager instance, so both kinds offer the same file categories. The first call builds
 * that instance, which reads the category configuration.
 */
package pl.com.galmelix.szafirverifier.modify;

import java.io.File;

import pl.com.galmelix.digitalsignature.ui.dialogs.file.SaveFileDialog;
import pl.com.galmelix.szafirverifier.MainFrameFactory;

public class FileDialogFactory {
    
    /** Creates a new instance of FileDialogFactory */
    private FileDialogFactory() {
    }
    
    /**
     * The mode value and id are passed through unchanged to OpenFileDialog.
     */
    public static OpenFileDialog getOpenFileDialog(int mode, String id, File folder) {
        OpenFileDialog dialog = new OpenFileDialog(MainFrameFactory.getMainFrame(), true, mode, id, folder);
        dialog.setFileFilterManager(FileFilterManager.getInstance());
        return dialog;
    }
    
    
    public static SaveFileDialog getSaveFileDialog(String id, File folder, String fileName) {
        SaveFileDialog dialog = new SaveFileDialog(MainFrameFactory.getMainFrame(), true, id, folder, fileName);
        dialog.setFileFilterManager(FileFilterManager.getInstance());
        return dialog;
    }

}
