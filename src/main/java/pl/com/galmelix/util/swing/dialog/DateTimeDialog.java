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
 * Okno wyboru daty i czasu. {@link #getDateTime()} zwraca wybraną wartość albo
 * <code>null</code>, gdy okno zamknięto bez zatwierdzenia.
 */
public class DateTimeDialog extends AbstractDialog {

	private static final long serialVersionUID = -4716021458211236604L;

	/** Format pola dla trybu: 0 - data i czas, 1 - tylko data, 2 - tylko czas. */
	private static final String[] FORMATS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "HH:mm:ss" };

	private JSpinner spinner = null;

	private Date dateTime = null;

	/**
	 * @param mode 0 - data i czas, 1 - tylko data, 2 - tylko czas
	 * @param initial wartość początkowa; <code>null</code> - chwila bieżąca
	 */
	public DateTimeDialog(Frame parent, boolean modal, int mode, Date initial) {
		super(parent, modal, DialogResourceManager.getString(DateTimeDialog.class, "title"));
		spinner = new JSpinner(new SpinnerDateModel(initial != null ? initial : new Date(), null, null, Calendar.SECOND));
		spinner.setEditor(new JSpinner.DateEditor(spinner, FORMATS[mode]));

		JPanel centerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		centerPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));
		centerPanel.add(new JLabel(DialogResourceManager.getString(DateTimeDialog.class, "label")));
		centerPanel.add(spinner);

		JButton okButton = new JButton(DialogResourceManager.getString(DialogResourceManager.BUTTON_OK));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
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
		getRootPane().setDefaultButton(okButton);
		setResizable(false);
		addEscapeAction();
		pack();
	}

	/**
	 * @return wybrana data i czas albo <code>null</code> po anulowaniu.
	 */
	public Date getDateTime() {
		return dateTime;
	}
}
