package pl.com.galmelix.util.swing.dialog;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;

import javax.swing.JDialog;

/**
 * Base for dialogs: closing with the ESC key and dialog position.
 */
public abstract class AbstractDialog extends JDialog {

	/**
	 * Changing this value breaks reading of instances serialized with the current one.
	 */
	private static final long serialVersionUID = 3916187045538601219L;

	public AbstractDialog(Frame parent, boolean modal) {
		super(parent, modal);
	}

	public AbstractDialog(Frame parent, boolean modal, String title) {
		super(parent, title, modal);
	}

	/**
	 * ESC closes the dialog ({@link JDialog#dispose()}).
	 */
	protected void addEscapeAction() {
		JDialogActionHelper.addEscapeAction(this);
	}

	/**
	 * Centers the dialog on the frame; without a frame - on the screen.
	 * Call after the dialog size is set.
	 */
	public void setLocationByFrame(Frame frame) {
		// A frame that is not showing is treated like no frame, so the dialog is centered on the
		// screen.
		if (frame == null || !frame.isShowing()) {
			setLocationByScreen();
		} else {
			// A dialog larger than the frame starts left of or above it: a 400 wide frame at x 100
			// and a 500 wide dialog give x 50.
			setLocation(frame.getX() + (frame.getWidth() - getWidth()) / 2,
					frame.getY() + (frame.getHeight() - getHeight()) / 2);
		}
	}

	/**
	 * Centers the dialog on the screen. Call after the dialog size is set.
	 */
	public void setLocationByScreen() {
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// Uses the default toolkit screen size, so the origin is the top-left of that screen.
		setLocation((dim.width - getWidth()) / 2, (dim.height - getHeight()) / 2);
	}
}
