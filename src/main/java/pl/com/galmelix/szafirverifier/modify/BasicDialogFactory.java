/*
 * Builds the confirmation dialog shown before a file is overwritten. It loads the title and
 * message text from resources, puts the file name into the message, and wraps the message in HTML
 * before handing everything to an OverrideDialog over the main frame.
 */
package pl.com.galmelix.szafirverifier.modify;

import java.text.MessageFormat;

import pl.com.galmelix.digitalsignature.ui.dialogs.basic.OverrideDialog;
import pl.com.galmelix.szafir.resources.ResourceManager;
import pl.com.galmelix.szafirverifier.MainFrameFactory;
import pl.com.galmelix.util.ParameterValidator;

public class BasicDialogFactory {
    
    /** Creates a new instance of BasicDialogFactory */
    private BasicDialogFactory() {
    }
    
    public static OverrideDialog getOverrideDialog(String fileName, int mode) {
        ParameterValidator.assertNotNull("fileName", fileName);
        // treść do dialogu
        String title = ResourceManager.getString(BasicDialogFactory.class, "OverrideDialog.title");
        String message = ResourceManager.getString(BasicDialogFactory.class, "OverrideDialog.message");
        // MessageFormat fills the placeholders of the resource text with fileName, so the resource
        // pattern decides where the name appears.
        message = MessageFormat.format(message, fileName);
        message = getHTML(message, null);
        OverrideDialog overrideDialog = new OverrideDialog(MainFrameFactory.getMainFrame(), true, title, message, fileName, mode);
        return overrideDialog;
    }
    
    /**
     * A null align falls back to center; any other value is inserted verbatim. For example,
     * getHTML("Done", "left") gives <html><div align='left'><font
     * color='blue'><b>Done</b></font></div></html>.
     */
    static String getHTML(String text, String align) {
        if (align != null) {
            text = "<html><div align='" + align + "'><font color='blue'><b>" + text + "</b></font></div></html>";
        } else {
            text = "<html><div align='center'><font color='blue'><b>" + text + "</b></font></div></html>";
        }
        return text;
    }
    
}
