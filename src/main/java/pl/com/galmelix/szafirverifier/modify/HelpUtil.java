/*
 * Opens the shared help window on a topic and binds F1 in dialogs to do the same. Every showHelp
 * overload ends in the String form, using a class's fully qualified name as the topic id. Every
 * addHelpAction overload ends in the Action form, which places a HelpKeyAction or the given action
 * into the dialog root pane's key maps.
 */
package pl.com.galmelix.szafirverifier.modify;

import java.awt.Frame;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

import pl.com.galmelix.szafirverifier.HelpFrame;

public class HelpUtil {
    
    /** Creates a new instance of HelpUtil */
    private HelpUtil() {
    }
    
    public static void showHelp() {
        // The cast is required: a bare null would match the String, Class and Object overloads,
        // and since neither String nor Class is more specific than the other, the call would be
        // ambiguous.
        showHelp((String)null);
    }
    
    public static void showHelp(String id) {
        HelpFrame helpFrame = HelpFrame.getInstance();
        helpFrame.showHelp(id);
        helpFrame.setVisible(true);
        // setState(NORMAL) brings the window back if it is minimized, which setVisible does not
        // do.
        helpFrame.setState(Frame.NORMAL);
    }
    
    public static void showHelp(Class clazz) {
        showHelp(clazz.getName());
    }
    
    public static void showHelp(Object obj) {
        showHelp(obj.getClass());
    }
    
    public static void addHelpAction(JDialog dialog, Action action) {
        JRootPane rootPane = dialog.getRootPane();
        // F1 - pomoc
        InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), "F1");
        ActionMap actionMap = rootPane.getActionMap();
        actionMap.put("F1", action);
    }
    
    public static void addHelpAction(JDialog dialog, String helpID) {
        addHelpAction(dialog, new HelpKeyAction(helpID));
    }
    
    public static void addHelpAction(JDialog dialog, Class clazz) {
        addHelpAction(dialog, clazz.getName());
    }
    
    public static void addHelpAction(JDialog dialog) {
        addHelpAction(dialog, dialog.getClass().getName());
    }
    
}
