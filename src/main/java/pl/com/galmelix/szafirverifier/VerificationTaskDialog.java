/*
 * Builds a dialog where the user picks a file of signatures, chooses which of its signatures to
 * verify, supplies any detached signed data, and sets the time source for verification. Choosing a
 * file runs refreshSignatures, which builds a VerificationTask from the file and wraps its
 * signature records in SignatureTaskTableModel. SignatureTaskTableCellRenderer draws the signer,
 * type and signed-data columns. A double click on the signed-data column, or Enter pressed there,
 * opens a dialog to fill in missing data. The accept button is enabled only while the task has at
 * least one selected signature. Accept copies the time source and user time into the task and
 * stores it as the result; when the dialog closes, windowClosed opens a VerificationDialog for
 * that result or, if there is none, brings the main frame back.
 */
package pl.com.galmelix.szafirverifier;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import pl.com.galmelix.crypto.library.wrappers.SignatureWrapper;
import pl.com.galmelix.szafir.resources.ResourceManager;
import pl.com.galmelix.szafir.util.ResourceIdentifier;
import pl.com.galmelix.szafirverifier.modify.EnvelopedAttachmentDialog;
import pl.com.galmelix.szafirverifier.modify.FileFilterManager;
import pl.com.galmelix.szafirverifier.modify.HelpUtil;
import pl.com.galmelix.szafirverifier.modify.OpenFileDialog;
import pl.com.galmelix.szafirverifier.modify.TaskHelper;
import pl.com.galmelix.szafirverifier.modify.VerificationTaskHelper;
import pl.com.galmelix.szafirverifier.modify.XAdESMultiRefDialog;
import pl.com.galmelix.szafirverifier.task.SignatureRecord;
import pl.com.galmelix.szafirverifier.task.TimeSource;
import pl.com.galmelix.szafirverifier.task.VerificationSignatureObject;
import pl.com.galmelix.szafirverifier.task.VerificationTask;
import pl.com.galmelix.szafirverifier.util.AbstractAppFrame;
import pl.com.galmelix.szafirverifier.util.ResourceHelper;
import pl.com.galmelix.util.DateTimeHelper;
import pl.com.galmelix.util.swing.SwingHelper;
import pl.com.galmelix.util.swing.dialog.AbstractDialog;
import pl.com.galmelix.util.swing.dialog.DateTimeDialog;

/**
 * Listens to its own window events so that every close, whether by accept, cancel or the window
 * frame, hands control on in windowClosed; a close without accept leaves result null.
 */
public class VerificationTaskDialog extends AbstractDialog implements WindowListener {


	/**
	 * Last chosen signature file; its parent folder is where the data-file chooser opens.
	 */
	private File signatureFile = null;
	/**
	 * Task built from signatureFile by refreshSignatures; null until a file yields one. The accept
	 * button is enabled only while it is non-null, which acceptButtonActionPerformed depends on.
	 */
	private VerificationTask task = null;
	/**
	 * Time chosen for verification; reset to the current moment whenever a source other than
	 * SYSTEM_TIME is selected, and null for SYSTEM_TIME.
	 */
	private Date userTime = null;
	/**
	 * Model for the loaded task; stays null until refreshSignatures succeeds, and
	 * signatureTableMouseClicked opens nothing while it is null.
	 */
	private SignatureTaskTableModel signatureTableModel = null;
	/**
	 * Order matters: the constructor selects index 1, so TIMESTAMP is the default source.
	 */
	private DefaultComboBoxModel timeSourceModel = new DefaultComboBoxModel(new Object[] {
		TimeSource.SYSTEM_TIME, TimeSource.TIMESTAMP, TimeSource.USER_TIME, TimeSource.SIGNING_TIME
	});
	/**
	 * Row that was selected when Enter was pressed, or -1 after any other key; carries the row
	 * from keyPressed to keyReleased.
	 */
	private int tableSelectedRow = -1;
	/**
	 * Task handed to the caller; stays null unless accept is pressed.
	 */
	private VerificationTask result = null;


	/** Creates new form VerificationTaskDialog */
	public VerificationTaskDialog(Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		// Resource texts overwrite the hard-coded labels set in initComponents and cast the titled
		// borders created there, so this call must follow initComponents.
		setRes2Component();
		setLocationRelativeTo(parent);
		addEscapeAction();
		HelpUtil.addHelpAction(this);
		addWindowListener(this);

		// An empty four-column model replaces the two-column placeholder from initComponents, so
		// the real headers show before any file is chosen.
		signatureTable.setModel(new SignatureTaskTableModel(null));
		// Every column except 0 reports SignatureRecord as its class, so this renderer draws
		// columns 1 to 3, while column 0 keeps the table's default Boolean check box.
		signatureTable.setDefaultRenderer(SignatureRecord.class, new SignatureTaskTableCellRenderer());
		signatureTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		signatureTable.getTableHeader().setReorderingAllowed(false);
		TableColumnModel tableColumnModel = signatureTable.getColumnModel();
		// Pixel widths for the check box, type and signed-data columns; the signer column takes
		// the rest. refreshSignatures sets them again because setModel rebuilds the columns.
		SwingHelper.setWidth(tableColumnModel.getColumn(0), 40);
		SwingHelper.setWidth(tableColumnModel.getColumn(2), 120);
		SwingHelper.setWidth(tableColumnModel.getColumn(3), 160);

		timeSourceComboBox.setModel(timeSourceModel);
		// Index 1 in timeSourceModel is TIMESTAMP.
		timeSourceComboBox.setSelectedIndex(1);
		// Called directly so that the user-time controls and the description match the initial
		// selection; the handler ignores its event, so null is accepted.
		timeSourceComboBoxItemStateChanged(null);
		// Gives the read-only description the same background as its panel.
		descriptionTextArea.setBackground(timeSourcePanel.getBackground());
	}

	/**
	 * Same dialog with a file preloaded; a null file leaves the dialog exactly as the two-argument
	 * constructor built it.
	 */
	public VerificationTaskDialog(Frame parent, boolean modal, File defaultSignatureFile) {
		this(parent, modal);
		if (defaultSignatureFile != null) {
			this.signatureFile = defaultSignatureFile;
			signatureFileTextField.setText(signatureFile.getName());
			// Loads the task and table before the dialog is shown, so accept may already be
			// enabled when it opens.
			refreshSignatures();
		}
	}

	/**
	 * Fills visible texts from resources. Each mnemonic is the first character of its resource
	 * string and the tooltip shows it as Alt + that string, so an empty mnemonic resource makes
	 * charAt(0) throw.
	 */
	private void setRes2Component() {
		setTitle(ResourceHelper.getString(VerificationTaskDialog.class, "title"));
		((TitledBorder) jPanel1.getBorder()).setTitle(" " + ResourceHelper.getString(VerificationTaskDialog.class, "panel.1") + " ");
		((TitledBorder) jPanel2.getBorder()).setTitle(" " + ResourceHelper.getString(VerificationTaskDialog.class, "panel.2") + " ");
		((TitledBorder) timeSourcePanel.getBorder()).setTitle(" " + ResourceHelper.getString(VerificationTaskDialog.class, "panel.3") + " ");

		signatureFileSelectButton.setText(ResourceHelper.getString(VerificationTaskDialog.class, "signatureFileSelectButton.label"));
		signatureFileSelectButton.setMnemonic(ResourceHelper.getString(VerificationTaskDialog.class, "signatureFileSelectButton.mnemonic").charAt(0));
		signatureFileSelectButton.setToolTipText("Alt + " + ResourceHelper.getString(VerificationTaskDialog.class, "signatureFileSelectButton.mnemonic"));

		userTimeLabel.setText(ResourceHelper.getString(VerificationTaskDialog.class, "label.userTime"));
		userTimeButton.setText(ResourceHelper.getString(VerificationTaskDialog.class, "userTimeButton.label"));
		userTimeButton.setMnemonic(ResourceHelper.getString(VerificationTaskDialog.class, "userTimeButton.mnemonic").charAt(0));
		userTimeButton.setToolTipText("Alt + " + ResourceHelper.getString(VerificationTaskDialog.class, "userTimeButton.mnemonic"));

		acceptButton.setText(ResourceHelper.getString(VerificationTaskDialog.class, "acceptButton.label"));
		acceptButton.setMnemonic(ResourceHelper.getString(VerificationTaskDialog.class, "acceptButton.mnemonic").charAt(0));
		acceptButton.setToolTipText("Alt + " + ResourceHelper.getString(VerificationTaskDialog.class, "acceptButton.mnemonic"));
		// Cancel takes its label from the shared resource manager, not from this dialog's
		// resources, and gets no mnemonic; its tooltip shows Esc instead.
		cancelButton.setText(ResourceManager.getString("button.cancel"));
		cancelButton.setToolTipText("Esc");

		toolTipLabel.setText(ResourceHelper.getString(VerificationTaskDialog.class, "toolTipLabel"));
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">
	private void initComponents() {

		jPanel1 = new JPanel();
		signatureFileTextField = new JTextField();
		signatureFileSelectButton = new JButton();
		timeSourcePanel = new JPanel();
		timeSourceComboBox = new JComboBox();
		userTimeButton = new JButton();
		userTimeTextField = new JTextField();
		userTimeLabel = new JLabel();
		jScrollPane1 = new JScrollPane();
		descriptionTextArea = new JTextArea();
		jPanel3 = new JPanel();
		acceptButton = new JButton();
		cancelButton = new JButton();
		jPanel2 = new JPanel();
		sigContentPanel = new JPanel();
		signatureTableScrollPane = new JScrollPane();
		signatureTable = new JTable();
		toolTipLabel = new JLabel();

		// A close from the window frame disposes the dialog, which fires windowClosed with result
		// still null.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle("Parametry weryfikacji");
		setPreferredSize(new Dimension(680, 480));
		setResizable(false);

		jPanel1.setBorder(BorderFactory.createTitledBorder(" Plik zawierający podpisy "));

		// Only code sets the file name; the user changes it through the select button.
		signatureFileTextField.setEditable(false);
		signatureFileTextField.setFocusable(false);

		signatureFileSelectButton.setMnemonic('O');
		signatureFileSelectButton.setText("Wybierz");
		signatureFileSelectButton.setToolTipText("Alt + O");
		signatureFileSelectButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				signatureFileSelectButtonActionPerformed(evt);
			}
		});

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(
				jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel1Layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(signatureFileTextField)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(signatureFileSelectButton)
				.addContainerGap())
				);
		jPanel1Layout.setVerticalGroup(
				jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel1Layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(signatureFileSelectButton)
				.addComponent(signatureFileTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				);

		timeSourcePanel.setBorder(BorderFactory.createTitledBorder(" Źródło czasu do weryfikacji "));

		timeSourceComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				timeSourceComboBoxItemStateChanged(evt);
			}
		});

		userTimeButton.setMnemonic('Z');
		userTimeButton.setText("Zmień");
		userTimeButton.setToolTipText("Alt + Z");
		// Starts disabled; timeSourceComboBoxItemStateChanged enables it for any source other than
		// SYSTEM_TIME.
		userTimeButton.setEnabled(false);
		userTimeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				userTimeButtonActionPerformed(evt);
			}
		});

		userTimeTextField.setEditable(false);
		userTimeTextField.setHorizontalAlignment(SwingConstants.CENTER);
		// Placeholder; the constructor's time-source call overwrites it.
		userTimeTextField.setText("2009-04-09 09:58:06");
		userTimeTextField.setFocusable(false);

		userTimeLabel.setText("Wskazany czas:");

		jScrollPane1.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 0));

		descriptionTextArea.setEditable(false);
		descriptionTextArea.setFont(new Font("Tahoma", 0, 11));
		descriptionTextArea.setLineWrap(true);
		descriptionTextArea.setWrapStyleWord(true);
		jScrollPane1.setViewportView(descriptionTextArea);

		GroupLayout timeSourcePanelLayout = new GroupLayout(timeSourcePanel);
		timeSourcePanel.setLayout(timeSourcePanelLayout);
		timeSourcePanelLayout.setHorizontalGroup(
				timeSourcePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(timeSourcePanelLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(timeSourcePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
				.addGroup(timeSourcePanelLayout.createSequentialGroup()
				.addComponent(userTimeLabel)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(userTimeTextField, GroupLayout.PREFERRED_SIZE, 127, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(userTimeButton))
				.addComponent(timeSourceComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jScrollPane1)
				.addContainerGap())
				);
		timeSourcePanelLayout.setVerticalGroup(
				timeSourcePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(timeSourcePanelLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(timeSourcePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 66, Short.MAX_VALUE)
				.addGroup(timeSourcePanelLayout.createSequentialGroup()
				.addComponent(timeSourceComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addGap(16, 16, 16)
				.addGroup(timeSourcePanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(userTimeLabel)
				.addComponent(userTimeTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addComponent(userTimeButton))))
				.addContainerGap())
				);

		acceptButton.setMnemonic('W');
		acceptButton.setText("Weryfikuj");
		acceptButton.setToolTipText("Alt + W");
		// Stays disabled until a loaded task has a selected signature.
		acceptButton.setEnabled(false);
		acceptButton.setMaximumSize(new Dimension(90, 23));
		acceptButton.setMinimumSize(new Dimension(90, 23));
		acceptButton.setPreferredSize(new Dimension(90, 23));
		acceptButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				acceptButtonActionPerformed(evt);
			}
		});
		jPanel3.add(acceptButton);

		cancelButton.setText("Anuluj");
		cancelButton.setToolTipText("Esc");
		cancelButton.setMaximumSize(new Dimension(90, 23));
		cancelButton.setMinimumSize(new Dimension(90, 23));
		cancelButton.setPreferredSize(new Dimension(90, 23));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cancelButtonActionPerformed(evt);
			}
		});
		jPanel3.add(cancelButton);

		jPanel2.setBorder(BorderFactory.createTitledBorder(" Podpisy "));

		// A one-cell grid, so whichever single child refreshSignatures puts here, the table or the
		// warning label, fills the panel.
		sigContentPanel.setLayout(new GridLayout(1, 1));

		// Placeholder model, replaced in the constructor.
		signatureTable.setModel(new DefaultTableModel(
				new Object [][] {

		},
				new String [] {
						"Podpis", "Dane podpisane"
				}
				));
		// Double clicks open the data dialogs, and every click also re-evaluates the accept
		// button.
		signatureTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				signatureTableMouseClicked(evt);
			}
		});
		// Both press and release are handled, so that Enter can act as activation; see
		// signatureTableKeyReleased.
		signatureTable.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				signatureTableKeyPressed(evt);
			}
			public void keyReleased(KeyEvent evt) {
				signatureTableKeyReleased(evt);
			}
		});
		signatureTableScrollPane.setViewportView(signatureTable);

		sigContentPanel.add(signatureTableScrollPane);

		toolTipLabel.setFont(new Font("Arial", 0, 11));
		toolTipLabel.setHorizontalAlignment(SwingConstants.CENTER);
		toolTipLabel.setText("Nie można zaznaczyć podpisów, dla których brakuje danych. Brakujące dane możesz wskazać, wybierając podpis na liście.");

		GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(
				jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
				.addComponent(sigContentPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(toolTipLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addContainerGap())
				);
		jPanel2Layout.setVerticalGroup(
				jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(sigContentPanel, GroupLayout.DEFAULT_SIZE, 184, Short.MAX_VALUE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(toolTipLabel))
				);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
				.addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(timeSourcePanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(jPanel2, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(jPanel3, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addContainerGap())
				);
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(timeSourcePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addContainerGap())
				);

		// Sizes the dialog from the preferred size set above, since resizing is turned off.
		pack();
	}// </editor-fold>

	/**
	 * Completes keyboard activation. By default, Enter in a JTable moves the selection to the next
	 * row, so the row saved on key press is selected again and then handled as a double click
	 * would be. Example: Enter on row 2 saves 2, the table moves to row 3, and here row 2 is
	 * reselected and passed on. Resetting to -1 keeps a later release from reusing the row.
	 */
	private void signatureTableKeyReleased(KeyEvent evt) {
		if ((tableSelectedRow >= 0) && (evt.getKeyCode() == KeyEvent.VK_ENTER)) {
			signatureTable.setRowSelectionInterval(tableSelectedRow, tableSelectedRow);
			signatureTableMouseClicked(null);
			tableSelectedRow = -1;
		}
	}

	/**
	 * Saves the selected row only for Enter; any other key clears it so that its release does
	 * nothing. getSelectedRow gives -1 when nothing is selected, which also makes the release a
	 * no-op.
	 */
	private void signatureTableKeyPressed(KeyEvent evt) {
		if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
			tableSelectedRow = signatureTable.getSelectedRow();
		}
		else {
			tableSelectedRow = -1;
		}
	}

	/**
	 * Acts on a double click, or on a keyboard activation passed as null, once a task is loaded.
	 * Only column 3, the signed-data column, opens a dialog, chosen by the shape of the signature.
	 */
	private void signatureTableMouseClicked(MouseEvent evt) {
		if (signatureTableModel != null && (evt == null || evt.getClickCount() >= 2)) {
			int columnIndex;
			int rowIndex;
			if (evt != null) {
				Point p = evt.getPoint();
				columnIndex = signatureTable.columnAtPoint(p);
				rowIndex = signatureTable.rowAtPoint(p);
			}
			else {
				// keyboard activation: use the current selection
				columnIndex = signatureTable.getSelectedColumn();
				rowIndex = signatureTable.getSelectedRow();
			}

			if (columnIndex == 3) {
				// Column 1 is read here, but every column other than 0 returns the same
				// SignatureRecord.
				SignatureRecord record = (SignatureRecord) signatureTableModel.getValueAt(signatureTable.getSelectedRow(), 1);
				VerificationSignatureObject signatureObject = record.getSignatureObject();

				// An enveloped signature with more than one reference has attachments to map,
				// keyed as VerificationTaskHelper derives them from the references.
				if (signatureObject.getSignature().isEnveloped() && signatureObject.getSignature().getReferenceWrappers().size() > 1) {
					List<String> attachmentKeyList = VerificationTaskHelper.getAttachmentKeyList(signatureObject.getSignature().getReferenceWrappers());
					EnvelopedAttachmentDialog dialog = new EnvelopedAttachmentDialog(
							MainFrameFactory.getMainFrame(),
							signatureFile,
							attachmentKeyList,
							signatureObject.getEnvelopedAttachmentMap());
					dialog.setVisible(true);

					Map<String, ResourceIdentifier> dialogResult = dialog.getResult();
					// A null dialog result leaves the map untouched. Otherwise the map returned by
					// the signature object is emptied and refilled in place rather than replaced.
					if (dialogResult != null) {
						Map<String, ResourceIdentifier> envelopedAttachmentMap = signatureObject.getEnvelopedAttachmentMap();
						envelopedAttachmentMap.clear();
						envelopedAttachmentMap.putAll(dialogResult);
					}

					// The signature is marked for verification even when the attachment dialog
					// returned null.
					signatureObject.setSelected(true);
				}
				else if (signatureObject.getSignature().getReferenceWrappers().size() > 1) {
					List<String> referenceKeyList = VerificationTaskHelper.getReferenceDataKeyKeyList(signatureObject.getSignature().getReferenceWrappers());
					XAdESMultiRefDialog dialog = new XAdESMultiRefDialog(
							MainFrameFactory.getMainFrame(),
							signatureFile,
							referenceKeyList,
							signatureObject.getDataForSignMap());
					dialog.setVisible(true);

					Map<String, ResourceIdentifier> dialogResult = dialog.getResult();
					if (dialogResult != null) {
						Map<String, ResourceIdentifier> dataForSignMap = signatureObject.getDataForSignMap();
						dataForSignMap.clear();
						dataForSignMap.putAll(dialogResult);
					}
				} else {
					// A single-reference signature without embedded data needs one detached data
					// file; a signature with embedded data opens nothing here.
					if (!TaskHelper.isDataInside(signatureObject.getSignature())) {
						OpenFileDialog dialog = new OpenFileDialog(
								MainFrameFactory.getMainFrame(),
								true,
								1,
								"dataToSign",
								null);
						// The chooser starts in the folder of the signature file.
						dialog.setDirectory(signatureFile.getParentFile());
						dialog.setFileFilterManager(FileFilterManager.getInstance());
						dialog.setVisible(true);

						File f = dialog.getSelectedFile();
						if (f != null) {
							// The chosen file becomes the signed data of every row, not only the
							// clicked one, and every row is selected; the whole table is then
							// redrawn.
							for (int i = 0; i < signatureTableModel.getRowCount(); i++) {
								SignatureRecord recordTmp = (SignatureRecord) signatureTableModel.getValueAt(i, 1);
								recordTmp.getSignatureObject().setDataForSign(ResourceIdentifier.toResource(f));
								recordTmp.getSignatureObject().setSelected(true);
							}
							signatureTableModel.fireTableDataChanged();
						}
					}
				}
			}

			// Repaints the activated row so its new data and check box show.
			signatureTableModel.fireTableRowsUpdated(rowIndex, rowIndex);
		}

		// Runs on every click, including a single click that toggles a check box in column 0, so
		// the button follows the current selection count.
		acceptButton.setEnabled(task != null && task.getSelectedCount() > 0);
	}

	/**
	 * Lets the user pick a signature file; a cancelled chooser returns null and keeps the current
	 * file and table. After loading, focus moves to accept when at least one signature is ready.
	 */
	private void signatureFileSelectButtonActionPerformed(ActionEvent evt) {
		OpenFileDialog dialog = new OpenFileDialog(
				MainFrameFactory.getMainFrame(),
				true,
				1,
				"verification",
				null);
		dialog.setTitle(ResourceHelper.getString(VerificationTaskDialog.class, "fileDialog.title"));
		dialog.setFileFilterManager(FileFilterManager.getInstance());
		dialog.setDefaultFilterIndex(4);
		dialog.setVisible(true);
		File f = dialog.getSelectedFile();
		if(f != null) {
			this.signatureFile = f;
			signatureFileTextField.setText(f.getName());
			refreshSignatures();
			if (acceptButton.isEnabled()) {
				acceptButton.requestFocus();
			}
		}
	}

	/**
	 * task is non-null here because accept is enabled only while it is. The user time is copied
	 * even for SYSTEM_TIME, where it is null. dispose fires windowClosed, which reads result.
	 */
	private void acceptButtonActionPerformed(ActionEvent evt) {
		task.setTimeSource((TimeSource) timeSourceComboBox.getSelectedItem());
		task.setUserTime(userTime);

		this.result = task;
		dispose();
	}

	/**
	 * A null result makes windowClosed return control to the main frame.
	 */
	private void cancelButtonActionPerformed(ActionEvent evt) {
		this.result = null;
		dispose();
	}

	/**
	 * Edits userTime through a modal picker that starts at the current value; a null answer keeps
	 * the previous time and text.
	 */
	private void userTimeButtonActionPerformed(ActionEvent evt) {
		DateTimeDialog dialog = new DateTimeDialog(MainFrameFactory.getMainFrame(), true, 0, userTime);
		dialog.setLocationByFrame(MainFrameFactory.getMainFrame());
		dialog.setVisible(true);

		Date dateResult = dialog.getDateTime();
		if (dateResult != null) {
			userTime = dateResult;
			userTimeTextField.setText(DateTimeHelper.toString(userTime, "yyyy-MM-dd HH:mm:ss"));
		}

	}

	/**
	 * Item listeners get both a deselect and a select event for each change, so this runs twice;
	 * it reads the current selection each time, so both runs give the same state. Switching to any
	 * source other than SYSTEM_TIME resets userTime to now, which drops a time picked earlier.
	 */
	private void timeSourceComboBoxItemStateChanged(ItemEvent evt) {
		TimeSource timeSource = (TimeSource) timeSourceComboBox.getSelectedItem();

		if (!timeSource.equals(TimeSource.SYSTEM_TIME)) {
			userTimeLabel.setEnabled(true);
			userTimeTextField.setEnabled(true);
			userTimeButton.setEnabled(true);
			userTime = new Date();
		}
		else {
			userTimeLabel.setEnabled(false);
			userTimeTextField.setEnabled(false);
			userTimeButton.setEnabled(false);
			userTime = null;
		}

		// setText(null) clears the field when no user time applies.
		if (userTime != null) {
			userTimeTextField.setText(DateTimeHelper.toString(userTime, "yyyy-MM-dd HH:mm:ss"));
		}
		else {
			userTimeTextField.setText(null);
		}

		// Only TIMESTAMP and SIGNING_TIME have an explanation; other sources clear the
		// description.
		if (timeSource.equals(TimeSource.TIMESTAMP)) {
			descriptionTextArea.setText(ResourceHelper.getString(VerificationTaskDialog.class, "message.timeSource.timeStampTime"));
		}
		else if (timeSource.equals(TimeSource.SIGNING_TIME)) {
			descriptionTextArea.setText(ResourceHelper.getString(VerificationTaskDialog.class, "message.timeSource.signingTime"));
		}
		else {
			descriptionTextArea.setText(null);
		}
	}


	public void windowOpened(WindowEvent evt) {}

	public void windowClosing(WindowEvent evt) {}

	/**
	 * Fires after dispose, whether from accept, cancel or the frame close. With a result, a
	 * non-modal VerificationDialog opens for it; otherwise the main frame is re-enabled, restored
	 * from minimized and given focus.
	 */
	public void windowClosed(WindowEvent evt) {
		VerificationTask taskResult = getResult();
		if (taskResult != null) {
			VerificationDialog verificationDialog = new VerificationDialog(MainFrameFactory.getMainFrame(), false, taskResult);
			verificationDialog.setVisible(true);
		}
		else {
			AbstractAppFrame applicationFrame = MainFrameFactory.getMainFrame();
			applicationFrame.setAlwaysOnTop(true);
			applicationFrame.setEnabled(true);
			applicationFrame.setState(Frame.NORMAL);
			applicationFrame.requestFocusInWindow();
			applicationFrame.requestFocus();
		}
	}

	public void windowIconified(WindowEvent evt) {}

	public void windowDeiconified(WindowEvent evt) {}

	public void windowActivated(WindowEvent evt) {}

	public void windowDeactivated(WindowEvent evt) {}


	/**
	 * Rebuilds the task and table from signatureFile. When the file yields a task, a new model
	 * wraps its records and the table and tip come back; otherwise a red warning replaces the
	 * table and accept is disabled.
	 */
	private void refreshSignatures() {
		if(signatureFile != null) {
			// The task is replaced only when a file is set; a null result from the file drops the
			// previous task.
			this.task = VerificationTask.toVerificationTask(signatureFile);
		}

		if (task != null) {
			signatureTableModel = new SignatureTaskTableModel(task.toSignatureRecordList(false));
			signatureTable.setModel(signatureTableModel);
			TableColumnModel tableColumnModel = signatureTable.getColumnModel();
			SwingHelper.setWidth(tableColumnModel.getColumn(0), 40);
			SwingHelper.setWidth(tableColumnModel.getColumn(2), 120);
			SwingHelper.setWidth(tableColumnModel.getColumn(3), 160);

			// Putting the scroll pane back undoes a warning label left by an earlier file without
			// signatures.
			sigContentPanel.removeAll();
			sigContentPanel.add(signatureTableScrollPane);
			toolTipLabel.setVisible(true);

			acceptButton.setEnabled(task.getSelectedCount() > 0);
		}
		else {
			JLabel label = new JLabel(
					"<html><b>" + ResourceHelper.getString(VerificationTaskDialog.class, "label.fileWithoutSignatures") + "</b></html>",
					SwingConstants.CENTER);
			label.setForeground(Color.RED);
			sigContentPanel.removeAll();
			sigContentPanel.add(label);
			toolTipLabel.setVisible(false);

			acceptButton.setEnabled(false);
		}

		// updateUI revalidates and repaints the panel so the swapped child shows.
		sigContentPanel.updateUI();
	}

	/**
	 * Null until accept; windowClosed reads it to decide what comes next.
	 */
	public VerificationTask getResult() {
		return this.result;
	}


	/**
	 * Adapts the record list to four columns: a check box bound to each signature's selected flag,
	 * then three columns that all return the whole SignatureRecord for the renderer to format.
	 */
	private class SignatureTaskTableModel extends DefaultTableModel implements TableModel {
		/**
		 * Header texts for columns 0 to 3; column 0 has a blank header above the check boxes.
		 */
		private String[] COLS ={
				" ",
				ResourceHelper.getString(VerificationTaskDialog.class, "SignatureTaskTableModel.1"),
				ResourceHelper.getString(VerificationTaskDialog.class, "SignatureTaskTableModel.3"),
				ResourceHelper.getString(VerificationTaskDialog.class, "SignatureTaskTableModel.2")};
		private List<SignatureRecord> sigList = new ArrayList<SignatureRecord>();

		/**
		 * A null list gives an empty table.
		 */
		public SignatureTaskTableModel(List<SignatureRecord> sigList) {
			if (sigList != null) {
				this.sigList = sigList;
			}
			else {
				this.sigList = new ArrayList<SignatureRecord>();
			}
		}

		public int getRowCount() {
			return sigList == null ? 0 : sigList.size();
		}

		public int getColumnCount() {
			return COLS.length;
		}

		public String getColumnName(int columnIndex) {
			return COLS[columnIndex];
		}

		/**
		 * Boolean makes the table use its check box renderer and editor for column 0;
		 * SignatureRecord sends the other columns to SignatureTaskTableCellRenderer.
		 */
		public Class<?> getColumnClass(int columnIndex) {
			if (columnIndex == 0) {
				return Boolean.class;
			}
			else {
				return SignatureRecord.class;
			}
		}

		/**
		 * Only the check box is editable; signed data changes through the dialogs, not through
		 * cell editing.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (columnIndex == 0) {
				return true;
			}
			return false;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			if (columnIndex == 0) {
				return sigList.get(rowIndex).getSignatureObject().isSelected();
			}
			else {
				return sigList.get(rowIndex);
			}
		}

		/**
		 * Non-Boolean values and other columns are ignored, so only check box edits reach the
		 * signature object.
		 */
		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			if (columnIndex == 0 && value instanceof Boolean) {
				sigList.get(rowIndex).getSignatureObject().setSelected((Boolean)value);
			}
		}

	}


	/**
	 * One label is reused for every cell, so a property set for one cell stays until a later call
	 * overwrites it; setOpaque lets its background paint.
	 */
	private class SignatureTaskTableCellRenderer extends JLabel implements TableCellRenderer {
		private ImageIcon iconSignature = null;

		public SignatureTaskTableCellRenderer() {
			setOpaque(true);
			iconSignature = ResourceHelper.getImageIcon("icon-signatureFile16.gif");
		}

		/**
		 * Formats a cell by column: the signer subject with an icon, the signature type centred,
		 * or the state of the signed data; selection colours are applied last.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			SignatureRecord record = (SignatureRecord) value;
			if (column == 1) {
				setText(record.getSignatureObject().getSignature().getCertificateSubject());

				setForeground(Color.BLACK);
				// Indents nested signatures by 8 pixels per level; level 2 gives a 16-pixel left
				// inset.
				setBorder(BorderFactory.createEmptyBorder(0, 8 * record.getLevel(), 0, 8));
				setIcon(iconSignature);
				setHorizontalAlignment(SwingConstants.LEFT);
			}
			else if (column == 2) {
				setText(VerificationTaskHelper.getSignatureTypeLabel(record.getSignatureObject().getSignature().getSignatureType()));
				setForeground(Color.BLACK);
				setIcon(null);
				setHorizontalAlignment(SwingConstants.CENTER);
			}
			else {
				SignatureWrapper signature = record.getSignatureObject().getSignature();
				if (signature.isXAdES() && signature.isEnveloped() && signature.getReferenceWrappers().size() > 1) {
					setText("<html><i>" + ResourceHelper.getString(VerificationTaskDialog.class, "label.attachments") + "</i></html>");
					if (record.getSignatureObject().isCompleteData(false)) {
						setForeground(Color.BLACK);
					}
					else {
						setForeground(Color.RED);
					}
				}

				// An XAdES signature with more than one reference shows a prompt, black when its
				// data is complete and red when it is not.
				if (signature.isXAdES() && signature.getReferenceWrappers().size() > 1) {
					setText("<html><i>" + ResourceHelper.getString(VerificationTaskDialog.class, "label.indicateSignedData") + "</i></html>");
					if (record.getSignatureObject().isCompleteData(false)) {
						setForeground(Color.BLACK);
					}
					else {
						setForeground(Color.RED);
					}
				}
				else {
					// Any other signature shows embedded data in dark grey, a chosen file name in
					// blue, or a red warning when no data is set.
					if (TaskHelper.isDataInside(record.getSignatureObject().getSignature())) {
						setText("<html><i>" + ResourceHelper.getString(VerificationTaskDialog.class, "label.dataInside") + "</i></html>");
						setForeground(Color.DARK_GRAY);
					}
					else {
						if (record.getSignatureObject().getDataForSign() != null) {
							setForeground(Color.BLUE);
							setText(record.getSignatureObject().getDataForSign().getName());
						}
						else {
							setForeground(Color.RED);
							setText(ResourceHelper.getString(VerificationTaskDialog.class, "label.noSignedData"));
						}
					}
				}

				setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 8));
				setIcon(null);
				setHorizontalAlignment(SwingConstants.LEFT);
			}

			// Selection colours override the column's foreground; unselected cells keep that
			// foreground and take the table background.
			if (isSelected) {
				setForeground(table.getSelectionForeground());
				setBackground(table.getSelectionBackground());
			}
			else {
				setBackground(table.getBackground());
			}

			return this;
		}

	}


	// Variables declaration
	private JButton acceptButton;
	private JButton cancelButton;
	private JTextArea descriptionTextArea;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JScrollPane jScrollPane1;
	/**
	 * Holds either the table's scroll pane or the no-signatures label, as refreshSignatures
	 * chooses.
	 */
	private JPanel sigContentPanel;
	private JButton signatureFileSelectButton;
	private JTextField signatureFileTextField;
	private JTable signatureTable;
	private JScrollPane signatureTableScrollPane;
	private JComboBox timeSourceComboBox;
	private JPanel timeSourcePanel;
	private JLabel toolTipLabel;
	private JButton userTimeButton;
	private JLabel userTimeLabel;
	private JTextField userTimeTextField;
	// End of variables declaration

}
