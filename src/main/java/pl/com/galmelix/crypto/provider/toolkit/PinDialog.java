package pl.com.galmelix.crypto.provider.toolkit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.util.swing.dialog.AbstractDialog;

public class PinDialog extends AbstractDialog {

	private char[] password;
	private JButton cancelButton;
	private JLabel tokenLabel;
	private JPanel buttonPanel;
	private JButton okButton;
	private JLabel errorLabel;
	private JLabel logoLabel;
	private JLabel pinLabel;
	private JLabel promptLabel;
	private JLabel slotLabel;
	private JPanel formPanel;
	private JPasswordField pinField;
	private JLabel manufacturerLabel;
	private JLabel slotDescriptionLabel;

	private static final String[] decodedStrings;

	// string table, XOR-decoded chunk by chunk
	static {
		String[] strings = new String[17];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\r';
		int position = -1;
		int key = 3;
		boolean secondPart = false;
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 24;
					break;
				case 1:
					mask = 61;
					break;
				case 2:
					mask = 117;
					break;
				case 3:
					mask = 1;
					break;
				case 4:
					mask = 23;
					break;
				case 5:
					mask = 34;
					break;
				default:
					mask = 59;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			if ((position += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (secondPart)
				break;
			// the remaining entries come from a second block with its own key
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\u0005';
			position = -1;
			key = 60;
			secondPart = true;
		}

		decodedStrings = strings;
	}

	public PinDialog(Frame parent, KeyCertInfo ki, boolean showErrorLabel) {
		super(parent, true);
		password = null;
		String shared = TokenObject.getShared();

		initComponents();
		setLocationByFrame(parent);

		errorLabel.setVisible(showErrorLabel);

		manufacturerLabel.setText(ki.getSlotName());

		if (shared == null) {
			// inform in dialog about the presence of password protected private key
			if (!ki.hasLockedPrivateprovider())
				slotDescriptionLabel.setText(ki.getBasicSubject());
			else
				slotDescriptionLabel.setText(decodedStrings[11]);
		}
	}

	public PinDialog(Frame parent, TokenDescription token, boolean showErrorLabel) {
		super(parent, true);
		String shared = TokenObject.getShared();
		password = null;

		initComponents();
		setLocationByScreen();

		errorLabel.setVisible(showErrorLabel);

		manufacturerLabel.setText(token.getSlotManufacturer());

		if (shared == null) {
			if ((token.getModuleSerialNumber() != null)
					&& (token.getModuleSerialNumber().length() > 0))
				slotDescriptionLabel.setText(token.getSlotDescription() + decodedStrings[15]
								+ token.getModuleSerialNumber() + "");
			else
				slotDescriptionLabel.setText(token.getSlotDescription());
		}
		tokenLabel.setText(token.getTokenLabel());
	}

	public char[] getPassword() {
		return password;
	}

	private void initComponents() {
		buttonPanel = new JPanel();
		okButton = new JButton();
		cancelButton = new JButton();
		logoLabel = new JLabel();
		formPanel = new JPanel();
		promptLabel = new JLabel();
		manufacturerLabel = new JLabel();
		slotLabel = new JLabel();
		slotDescriptionLabel = new JLabel();
		pinLabel = new JLabel();
		pinField = new JPasswordField();
		errorLabel = new JLabel();
		tokenLabel = new JLabel();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle(decodedStrings[10]);
		setModal(true);
		setResizable(false);

		okButton.setText(decodedStrings[7]);
		okButton.addActionListener(new OkListener(this));

		cancelButton.setText(decodedStrings[13]);
		cancelButton.addActionListener(new CancelListener(this));

		GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
		buttonPanel.setLayout(buttonPanelLayout);
		buttonPanelLayout.setHorizontalGroup(buttonPanelLayout
				.createParallelGroup(Alignment.LEADING).addGroup(
						buttonPanelLayout
								.createSequentialGroup()
								.addContainerGap(
										GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)
								.addComponent(cancelButton,
										GroupLayout.PREFERRED_SIZE, 81,
										GroupLayout.PREFERRED_SIZE)
								.addGap(18, 18, 18)
								.addComponent(okButton,
										GroupLayout.PREFERRED_SIZE, 81,
										GroupLayout.PREFERRED_SIZE)
								.addContainerGap()));
		buttonPanelLayout.setVerticalGroup(buttonPanelLayout
				.createParallelGroup(Alignment.LEADING).addGroup(
						Alignment.TRAILING,
						buttonPanelLayout
								.createSequentialGroup()
								.addContainerGap(
										GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)
								.addGroup(
										buttonPanelLayout
												.createParallelGroup(
														Alignment.BASELINE)
												.addComponent(okButton)
												.addComponent(cancelButton))
								.addContainerGap()));

		logoLabel.setBackground(new Color(255, 255, 255));
		logoLabel.setHorizontalAlignment(SwingConstants.LEFT);
		logoLabel
				.setIcon(new ImageIcon(
						getClass().getResource(decodedStrings[8])));
		logoLabel.setOpaque(true);

		promptLabel.setText(decodedStrings[16]);

		manufacturerLabel.setFont(new Font(decodedStrings[5], 0, 12));
		manufacturerLabel.setText(decodedStrings[9]);
		manufacturerLabel.setBorder(BorderFactory.createLineBorder(UIManager
				.getDefaults().getColor(decodedStrings[4])));
		manufacturerLabel.setMaximumSize(new Dimension(134, 20));
		manufacturerLabel.setMinimumSize(new Dimension(134, 20));
		manufacturerLabel.setPreferredSize(new Dimension(134, 20));

		slotLabel.setText(decodedStrings[1]);

		slotDescriptionLabel.setFont(new Font(decodedStrings[6], 0, 12));
		slotDescriptionLabel.setText(decodedStrings[3]);

		slotDescriptionLabel.setBorder(BorderFactory.createLineBorder(UIManager
				.getDefaults().getColor(decodedStrings[2])));
		slotDescriptionLabel.setPreferredSize(new Dimension(134, 20));

		pinLabel.setText(decodedStrings[0]);

		pinField.setFont(new Font(decodedStrings[6], 0, 14)); // NOI18N
		pinField.setHorizontalAlignment(SwingConstants.LEFT);
		pinField.setMaximumSize(new Dimension(110, 20));
		pinField.setMinimumSize(new Dimension(110, 20));
		pinField.setPreferredSize(new Dimension(110, 20));

		errorLabel
				.setForeground(Color.red);
		errorLabel.setText(decodedStrings[12]);

		tokenLabel.setFont(new Font(decodedStrings[6], 0, 12));
		tokenLabel.setText(decodedStrings[14]);

		tokenLabel.setBorder(BorderFactory.createLineBorder(UIManager
				.getDefaults().getColor(decodedStrings[2])));
		tokenLabel.setPreferredSize(new Dimension(134, 20));

		GroupLayout formPanelLayout = new GroupLayout(formPanel);
		formPanel.setLayout(formPanelLayout);
		formPanelLayout
				.setHorizontalGroup(formPanelLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								formPanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												formPanelLayout
														.createParallelGroup(
																Alignment.LEADING)
														.addGroup(
																formPanelLayout
																		.createSequentialGroup()
																		.addGroup(
																				formPanelLayout
																						.createParallelGroup(
																								Alignment.LEADING)
																						.addComponent(
																								pinLabel)
																						.addComponent(
																								promptLabel))
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.UNRELATED)
																		.addGroup(
																				formPanelLayout
																						.createParallelGroup(
																								Alignment.LEADING)
																						.addGroup(
																								formPanelLayout
																										.createSequentialGroup()
																										.addComponent(
																												pinField,
																												GroupLayout.PREFERRED_SIZE,
																												GroupLayout.DEFAULT_SIZE,
																												GroupLayout.PREFERRED_SIZE)
																										.addPreferredGap(
																												LayoutStyle.ComponentPlacement.RELATED,
																												61,
																												Short.MAX_VALUE)
																										.addComponent(
																												errorLabel))
																						.addComponent(
																								manufacturerLabel,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								Short.MAX_VALUE)))
														.addGroup(
																formPanelLayout
																		.createSequentialGroup()
																		.addComponent(
																				slotLabel)
																		.addGap(53,
																				53,
																				53)
																		.addGroup(
																				formPanelLayout
																						.createParallelGroup(
																								Alignment.LEADING)
																						.addComponent(
																								tokenLabel,
																								Alignment.TRAILING,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								Short.MAX_VALUE)
																						.addComponent(
																								slotDescriptionLabel,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								Short.MAX_VALUE))))
										.addContainerGap()));
		formPanelLayout
				.setVerticalGroup(formPanelLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								formPanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												formPanelLayout
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(
																manufacturerLabel,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(
																promptLabel))
										.addGap(18, 18, 18)
										.addGroup(
												formPanelLayout
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(slotLabel)
														.addComponent(
																slotDescriptionLabel,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(
												tokenLabel,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED,
												18, Short.MAX_VALUE)
										.addGroup(
												formPanelLayout
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(pinLabel)
														.addComponent(pinField,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(errorLabel))));

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout
				.createParallelGroup(Alignment.LEADING)
				.addComponent(buttonPanel, GroupLayout.DEFAULT_SIZE,
						GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(logoLabel, Alignment.TRAILING,
						GroupLayout.DEFAULT_SIZE, 462, Short.MAX_VALUE)
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap()
								.addComponent(formPanel,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE).addContainerGap()));
		layout.setVerticalGroup(layout
				.createParallelGroup(Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addComponent(logoLabel,
										GroupLayout.PREFERRED_SIZE, 79,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(formPanel,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED,
										GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)
								.addComponent(buttonPanel,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)));
		pack();
	}

	private void okPressed(ActionEvent evt) {
		password = pinField.getPassword();
		dispose();
	}

	private void cancelPressed(ActionEvent evt) {
		password = null;
		dispose();
	}

	// entry points used by the button listeners
	static void handleCancel(PinDialog dialog, ActionEvent evt) {
		dialog.cancelPressed(evt);
	}

	static void handleOk(PinDialog dialog, ActionEvent evt) {
		dialog.okPressed(evt);
	}
}
