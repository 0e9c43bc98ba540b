package pl.com.galmelix.szafirverifier.util;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * Abstract, base frame for all frames in application. Contains base common
 * methods and behavior.
 */
public abstract class AbstractAppFrame extends JFrame {

	/**
	 * Action for escape key behavior - close frame.
	 * 
	 */
	private class EscapeAction extends AbstractAction {

        private static final long serialVersionUID = -7634100579469410929L;
        /**
		 * Frame.
		 */
		private Frame frame = null;

		/**
		 * Construct action.
		 * 
		 * @param frame Frame.
		 */
		public EscapeAction(Frame frame) {
			super();
			this.frame = frame;
		}

		/**
		 * Executes this action.
		 * 
		 * @param actionEvent Action event.
		 */
		@Override
		public void actionPerformed(ActionEvent actionEvent) {
			// Disposes the frame rather than hiding it, so its native resources are freed.
			frame.dispose();
		}

	}

	/**
	 * Construct frame.
	 */
	public AbstractAppFrame() {
		super();
		List<Image> icons = new ArrayList<Image>();
		// A missing icon file makes getImageIcon return null, so this line throws
		// NullPointerException and no frame can be built.
		icons.add(ResourceHelper.getImageIcon("icon-application16.png").getImage());
		icons.add(ResourceHelper.getImageIcon("icon-application32.png").getImage());
		icons.add(ResourceHelper.getImageIcon("icon-application48.png").getImage());
		// Several sizes let the platform pick the best fit for title bar, task bar and switcher.
		setIconImages(icons);
	}

	/**
	 * Add escape key action for frame.
	 */
	protected void addEscapeAction() {
		JRootPane rootPane = getRootPane();
		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape work whichever child has focus, but a
		// focused child that binds Escape itself takes the key first.
		InputMap iMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
		ActionMap aMap = rootPane.getActionMap();
		// The key string must match the one put in the input map above, or Escape does nothing.
		aMap.put("escape", new EscapeAction(this));
	}

	/**
	 * Set location for frame by current screen.
	 */
	public void setLocationByScreen() {
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres on the primary screen size; e.g. a 1920 wide screen and a 400 wide frame gives x
		// = 760. A frame larger than the screen gives a negative offset. Call after pack or
		// setSize, since a zero size puts the corner at the centre.
		int x = (int) ((dim.getWidth() - getWidth()) / 2);
		int y = (int) ((dim.getHeight() - getHeight()) / 2);
		setLocation(x, y);
	}

}
