package pl.com.galmelix.util.swing.dialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * Date and time chooser dialog. {@link #getDateTime()} returns the chosen value or
 * <code>null</code> if the dialog was closed without confirming.
 */
public class DateTimeDialog extends AbstractDialog {

	private static final long serialVersionUID = -4716021458211236604L;

	/** Field format per mode: 0 - date and time, 1 - date only, 2 - time only. */
	private static final String[] FORMATS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "HH:mm:ss" };

	private JSpinner spinner = null;

	private Date dateTime = null;

	/**
	 * @param mode 0 - date and time, 1 - date only, 2 - time only
	 * @param initial initial value; <code>null</code> - current time
	 */
	public DateTimeDialog(Frame parent, boolean modal, int mode, Date initial) {
		super(parent, modal, DialogResourceManager.getString(DateTimeDialog.class, "title"));
		// No minimum or maximum date. The step field is seconds until the editor selects another
		// field.
		spinner = new JSpinner(new SpinnerDateModel(initial != null ? initial : new Date(), null, null, Calendar.SECOND));
		spinner.setEditor(new JSpinner.DateEditor(spinner, FORMATS[mode]));

		JPanel centerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		centerPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));
		centerPanel.add(new JLabel(DialogResourceManager.getString(DateTimeDialog.class, "label")));
		centerPanel.add(spinner);

		JButton okButton = new JButton(DialogResourceManager.getString(DialogResourceManager.BUTTON_OK));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Only OK stores a value, so Cancel, ESC and closing the window leave dateTime
				// null.
				dateTime = (Date) spinner.getValue();
				dispose();
			}
		});
		JButton cancelButton = new JButton(DialogResourceManager.getString("button.cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				dispose();
			}
		});
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		getContentPane().add(centerPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.PAGE_END);
		// Enter in the spinner confirms like OK.
		getRootPane().setDefaultButton(okButton);
		setResizable(false);
		addEscapeAction();
		// Packs last, after all content, so the size is final before setLocationByFrame or
		// setLocationByScreen is called.
		pack();
	}

	/**
	 * @return chosen date and time or <code>null</code> if cancelled.
	 */
	public Date getDateTime() {
		// On a non-modal dialog this is still null right after setVisible(true), until OK is
		// pressed.
		return dateTime;
	}
}
