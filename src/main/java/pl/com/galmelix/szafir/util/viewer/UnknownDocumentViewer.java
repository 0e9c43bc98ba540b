/*
 * Fallback view for files that no specific viewer displays. It shows a centred, bold localised
 * message and a button that hands the file to another application through FileManager. open only
 * records the file and decides whether the button is shown; files with the sig extension get no
 * button.
 */
package pl.com.galmelix.szafir.util.viewer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import pl.com.galmelix.digitalsignature.util.FileManager;
import pl.com.galmelix.szafir.resources.ResourceManager;
import pl.com.galmelix.util.FileUtil;
import pl.com.galmelix.util.ParameterValidator;

public class UnknownDocumentViewer extends AbstractViewer {

	/**
	 * Null until open is called, so a button press before that passes null to FileManager.
	 */
	private File file = null;

	public UnknownDocumentViewer(boolean smallMode) {
		super(smallMode);
		initComponents();
	}

	private void initComponents() {
		this.setLayout(new BorderLayout());
		this.messageLabel = new JLabel();
		// Keeps the label's current style and makes it one point larger than the default.
		this.messageLabel.setFont(this.messageLabel.getFont().deriveFont(this.messageLabel.getFont().getStyle(), this.messageLabel.getFont().getSize() + 1));
		this.messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		// The HTML wrapper centres and bolds the localised message, and it also lets long text
		// wrap inside the label.
		this.messageLabel.setText("<html><div align='center'><b>" + ResourceManager.getString(UnknownDocumentViewer.class, "msg") + "</b></div></html>");
		this.add(this.messageLabel, BorderLayout.CENTER);
		JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		this.openButton = new JButton();
		this.openButton.setText(ResourceManager.getString(UnknownDocumentViewer.class, "button"));
		this.openButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				openButtonActionPerformed(evt);
			}
		});
		bottomPanel.add(this.openButton);
		this.add(bottomPanel, BorderLayout.PAGE_END);
	}

	/**
	 * Failures are printed to standard error and swallowed, so the user sees no error message when
	 * the other application cannot be started.
	 */
	private void openButtonActionPerformed(java.awt.event.ActionEvent evt) {
		try {
			FileManager.openOtherApp(file);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void open(File file) throws Exception {
		ParameterValidator.assertNotNull("file", file);
		this.file = file;
		String ext = FileUtil.getExtension(file);
		// The extension test ignores case, so "report.SIG" hides the button and "report.pdf" shows
		// it. Visibility is set on every call, so a later open of a different kind of file brings
		// the button back.
		if("sig".equalsIgnoreCase(ext)) {
			this.openButton.setVisible(false);
		} else {
			this.openButton.setVisible(true);
		}
	}

	/**
	 * Only a File reference is kept, so there is nothing to release.
	 */
	@Override
	public void close() {
	}

	@Override
	public void resize() {
	}

	private JButton openButton;
	private JLabel messageLabel;

}
