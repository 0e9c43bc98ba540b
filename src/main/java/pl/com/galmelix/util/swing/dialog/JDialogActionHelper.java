/*
 * Binds keystrokes on a dialog's root pane to actions, using paired input-map and action-map
 * entries that fire whenever focus is anywhere inside the dialog. Both ESC helpers use the shared
 * "escape" id, so a later ESC call replaces the earlier binding. An instance of this class is the
 * default ESC action and disposes of its dialog.
 */
package pl.com.galmelix.util.swing.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * Pomocnik obsługi akcji klawiszowych w oknach dialogowych.
 */
public class JDialogActionHelper extends AbstractAction {
	
	private static final long serialVersionUID = -6301654063921458657L;

	private JDialog dialog = null;

	private JDialogActionHelper(JDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Dodaje obsługę zdarzenia {@code keyStroke}
	 * (<code>ESC</code>);
	 * zamknięcie okna odbywa się poprzez
	 * {@link JDialog#dispose()}.
	 * 
	 * @param dialog
	 *            okno, które wywołało niniejszą pomoc.
	 */
	public static void addEscapeAction(JDialog dialog) {
		JRootPane rootPane = dialog.getRootPane();
		InputMap iMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
		ActionMap aMap = rootPane.getActionMap();
		aMap.put("escape", new JDialogActionHelper(dialog));
	}

	public static void addEscapeAction(JDialog dialog, AbstractAction action) {
		JRootPane rootPane = dialog.getRootPane();
		InputMap iMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
		ActionMap aMap = rootPane.getActionMap();
		aMap.put("escape", action);
	}

	public static void addAction(JDialog dialog, KeyStroke keyStroke, AbstractAction action) {
		// The id comes from the keystroke's text, so binding the same keystroke again overwrites
		// the earlier action in both maps.
		String id = "key : " + keyStroke.toString();

		JRootPane rootPane = dialog.getRootPane();
		InputMap iMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		iMap.put(keyStroke, id);

		ActionMap aMap = rootPane.getActionMap();
		aMap.put(id, action);
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		// dispose releases the window's native resources, not just hides it.
		dialog.dispose();
	}
}
