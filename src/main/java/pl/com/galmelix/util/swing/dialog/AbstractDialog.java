package pl.com.galmelix.util.swing.dialog;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;

import javax.swing.JDialog;

/**
 * Podstawa okien dialogowych: zamykanie klawiszem ESC i położenie okna.
 */
public abstract class AbstractDialog extends JDialog {

	private static final long serialVersionUID = 3916187045538601219L;

	public AbstractDialog(Frame parent, boolean modal) {
		super(parent, modal);
	}

	public AbstractDialog(Frame parent, boolean modal, String title) {
		super(parent, title, modal);
	}

	/**
	 * ESC zamyka okno ({@link JDialog#dispose()}).
	 */
	protected void addEscapeAction() {
		JDialogActionHelper.addEscapeAction(this);
	}

	/**
	 * Środkuje okno względem ramki; bez ramki - względem ekranu.
	 * Wywoływać po ustaleniu rozmiaru okna.
	 */
	public void setLocationByFrame(Frame frame) {
		if (frame == null || !frame.isShowing()) {
			setLocationByScreen();
		} else {
			setLocation(frame.getX() + (frame.getWidth() - getWidth()) / 2,
					frame.getY() + (frame.getHeight() - getHeight()) / 2);
		}
	}

	/**
	 * Środkuje okno na ekranie. Wywoływać po ustaleniu rozmiaru okna.
	 */
	public void setLocationByScreen() {
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((dim.width - getWidth()) / 2, (dim.height - getHeight()) / 2);
	}
}
