package pl.com.galmelix.crypto.provider.toolkit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * OkListener
 * 
 * Listener of the OK button of the PinDialog.
 */
class OkListener implements ActionListener {

	private final PinDialog dialog;

	OkListener(PinDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		// Delegates to PinDialog, so the OK logic lives in the dialog class.
		PinDialog.handleOk(dialog, evt);
	}
}
