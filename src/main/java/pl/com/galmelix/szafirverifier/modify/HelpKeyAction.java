/*
 * Action that opens the help window on the topic in helpID. The id is either given directly or
 * taken from a class's fully qualified name. It is read only when the action fires, so a setter
 * changes the topic of a key already bound.
 */
package pl.com.galmelix.szafirverifier.modify;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class HelpKeyAction extends AbstractAction {
    
    private String helpID = null;
    
    /** Creates a new instance of HelpKeyAction */
    public HelpKeyAction(String helpID) {
        this.helpID = helpID;
    }
    
    public HelpKeyAction(Class clazz) {
        helpID = clazz.getName();
    }
    
    public void actionPerformed(ActionEvent actionEvent) {
        HelpUtil.showHelp(helpID);
    }
    
    public String getHelpID() {
        return helpID;
    }
    
    public void setHelpID(String helpID) {
        this.helpID = helpID;
    }
    
    public void setHelpID(Class clazz) {
        helpID = clazz.getName();
    }
    
}
