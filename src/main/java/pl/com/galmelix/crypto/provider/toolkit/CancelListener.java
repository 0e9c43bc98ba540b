package pl.com.galmelix.crypto.provider.toolkit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * CancelListener
 * 
 * Listener of the Cancel button of the PinDialog.
 */
class CancelListener implements ActionListener {

	private final PinDialog dialog;

	CancelListener(PinDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		// Delegates to PinDialog, so the cancel logic lives in the dialog class.
		PinDialog.handleCancel(dialog, evt);
	}
}
