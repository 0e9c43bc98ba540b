/*
 * A Swing save dialog: the user browses to a folder, types or picks a file name, and the caller
 * then reads the chosen target from getSelectedFile. Navigation comes from the look-in combo, the
 * Up button, double-clicks on folders and the special folder list, and goes through the base
 * class's directory methods. The overridden changeDirectory refills the combo and the file list
 * for the current folder. The name text field holds the result: picking a file copies its name in,
 * Cancel and closing the window clear it, and Save closes the dialog, first asking for
 * confirmation when the target already exists. Callers show the dialog, which loads the filter
 * list, and then read getSelectedFile, which returns null after a cancel.
 */
package pl.com.galmelix.digitalsignature.ui.dialogs.file;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import pl.com.galmelix.digitalsignature.ui.dialogs.basic.OverrideDialog;
import pl.com.galmelix.szafir.resources.ResourceManager;
import pl.com.galmelix.szafirverifier.modify.BasicDialogFactory;
import pl.com.galmelix.szafirverifier.modify.OpenFileDialog;
import pl.com.galmelix.util.StringUtil;
import pl.com.galmelix.util.swing.FileListCellRenderer;

public class SaveFileDialog extends AbstractFileDialog {

	/**
	 * Is false while changeDirectory repopulates the look-in combo, so item events fired by that
	 * rebuild are not handled as a user choosing a folder; it starts false until the first
	 * changeDirectory finishes.
	 */
	private boolean lookInFlag = false;

	private JButton acceptButton;
	private JPanel bottomPanel;
	private JButton cancelButton;
	private JPanel centralPanel;
	/**
	 * Holds File objects once the constructor installs a DefaultListModel; the selection and click
	 * handlers cast elements to File, so the placeholder strings from initComponents must never be
	 * live during user interaction.
	 */
	private JList fileList;
	private JLabel fileNameLabel;
	private JTextField fileNameTextField;
	private JComboBox filterComboBox;
	private JLabel filterLabel;
	private JPanel folderPanel;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JPanel jPanel1;
	private JScrollPane jScrollPane1;
	private JToolBar jToolBar1;
	private JComboBox lookInComboBox;
	private JLabel lookInLabel;
	private JProgressBar progressBar;
	private JPanel topPanel;
	private JButton upButton;

	/** Creates new form SaveFileDialog */
	public SaveFileDialog(Frame parent, boolean modal, String id,
			File directory, String fileName) {
		super(parent, modal, id, directory);
		initComponents();
		// Runs after initComponents so the resource-bundle texts replace the hard-coded Polish
		// defaults set there.
		setRes2Component();

		lookInComboBox.setRenderer(new LookInCellRenderer());
		// Replaces the placeholder string model from initComponents; the base class methods fill
		// this model with File entries.
		fileList.setModel(new DefaultListModel());
		fileList.setCellRenderer(new FileListCellRenderer(true));
		fileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Makes Enter in the name field trigger Save.
		getRootPane().setDefaultButton(acceptButton);
		// Hidden initially; setFileListForCurrentFolder receives it to report progress while
		// listing a folder.
		progressBar.setVisible(false);

		// The argument is ignored by the override, which works from the base class's current
		// directory. At this point filterComboBox is still empty, so getSelectedIndex gives -1 as
		// the filter index.
		changeDirectory(null);

		// Set after the first listing because that listing may fire selection events that copy a
		// file name into the field.
		fileNameTextField.setText(fileName);

		// Add special folder list to the block
		JList specialFolderList = getSpecialFolderList();
		specialFolderList.setBackground(folderPanel.getBackground());
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setViewportView(specialFolderList);
		// Swaps the placeholder GroupLayout for a one-cell grid, so the scroll pane fills the
		// whole folder panel.
		folderPanel.setLayout(new GridLayout(1, 1));
		folderPanel.add(scrollPane);
	}

	private void setRes2Component() {
		this.setTitle(ResourceManager.getString(SaveFileDialog.class,
				"title"));
		this.lookInLabel.setText(ResourceManager.getString(
				AbstractFileDialog.class, "lookIn.label"));
		// Reuses the file-name label text of OpenFileDialog's resources and appends the colon
		// itself.
		this.fileNameLabel.setText(ResourceManager.getString(
				OpenFileDialog.class, "fileName.label.1")
				+ ": ");
		this.acceptButton.setText(ResourceManager.getString("button.save"));
		this.cancelButton.setText(ResourceManager.getString("button.cancel"));
		this.upButton.setText(ResourceManager.getString("button.folderUp"));
	}

	/**
	 * Builds and lays out the widgets with fixed fonts and Polish default texts; setRes2Component
	 * later overwrites the texts. The three panels are stacked top, centre and bottom, and only
	 * the centre panel grows vertically.
	 */
	private void initComponents() {

		topPanel = new JPanel();
		lookInLabel = new JLabel();
		lookInComboBox = new JComboBox();
		jToolBar1 = new JToolBar();
		upButton = new JButton();
		centralPanel = new JPanel();
		folderPanel = new JPanel();
		jScrollPane1 = new JScrollPane();
		fileList = new JList();
		bottomPanel = new JPanel();
		fileNameLabel = new JLabel();
		fileNameTextField = new JTextField();
		cancelButton = new JButton();
		acceptButton = new JButton();
		jLabel1 = new JLabel();
		filterLabel = new JLabel();
		jLabel2 = new JLabel();
		filterComboBox = new JComboBox();
		jPanel1 = new JPanel();
		progressBar = new JProgressBar();

		// Closing the window acts as Cancel: the name is cleared, so getSelectedFile gives null.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				fileNameTextField.setText(null);
			}
		});

		lookInLabel.setFont(new Font("Arial", 0, 11));
		lookInLabel.setText("Szukaj w: ");

		lookInComboBox.setFont(new Font("Arial", 0, 11));
		// Forwards to lookInComboBoxItemStateChanged, which ignores events while lookInFlag is
		// false.
		lookInComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				lookInComboBoxItemStateChanged(evt);
			}
		});

		jToolBar1.setFloatable(false);
		jToolBar1.setRollover(true);

		// getResource returns null if the icon is not on the classpath, and the ImageIcon
		// constructor then throws, so dialog creation depends on this resource.
		upButton.setIcon(new ImageIcon(getClass().getResource(
				"/pl/com/galmelix/digitalsignature/ui/resources/dialogs/"
						+ "icon-up-nav16.gif")));
		upButton.setText("Do góry");
		upButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				upButtonActionPerformed(evt);
			}
		});

		jToolBar1.add(upButton);

		GroupLayout topPanelLayout = new GroupLayout(topPanel);
		topPanel.setLayout(topPanelLayout);
		topPanelLayout.setHorizontalGroup(topPanelLayout
				.createParallelGroup(GroupLayout.LEADING)
				.add(
						topPanelLayout.createSequentialGroup().addContainerGap()
								.add(lookInLabel)
								.addPreferredGap(LayoutStyle.RELATED)
								.add(lookInComboBox, GroupLayout.PREFERRED_SIZE,
										329, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.RELATED)
								.add(jToolBar1, GroupLayout.PREFERRED_SIZE, 152,
										GroupLayout.PREFERRED_SIZE)
								.addContainerGap(90, Short.MAX_VALUE)));
		topPanelLayout
				.setVerticalGroup(topPanelLayout
						.createParallelGroup(GroupLayout.LEADING)
						.add(
								topPanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.add(
												topPanelLayout
														.createParallelGroup(
																GroupLayout.LEADING)
														.add(
																topPanelLayout
																		.createParallelGroup(
																				GroupLayout.BASELINE)
																		.add(
																				lookInLabel)
																		.add(
																				lookInComboBox,
																				GroupLayout.PREFERRED_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.PREFERRED_SIZE))
														.add(
																jToolBar1,
																GroupLayout.PREFERRED_SIZE,
																25,
																GroupLayout.PREFERRED_SIZE))
										.addContainerGap(
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)));

		GroupLayout folderPanelLayout = new GroupLayout(folderPanel);
		folderPanel.setLayout(folderPanelLayout);
		// Placeholder sizes only (90 by 330); the constructor replaces this layout with a
		// GridLayout.
		folderPanelLayout.setHorizontalGroup(folderPanelLayout
				.createParallelGroup(GroupLayout.LEADING).add(0, 90,
						Short.MAX_VALUE));
		folderPanelLayout.setVerticalGroup(folderPanelLayout
				.createParallelGroup(GroupLayout.LEADING).add(0, 330,
						Short.MAX_VALUE));

		fileList.setFont(new Font("Arial", 0, 11));
		// Placeholder model so the list has content before the constructor sets a
		// DefaultListModel.
		fileList.setModel(new javax.swing.AbstractListModel() {
			String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4",
					"Item 5" };

			public int getSize() {
				return strings.length;
			}

			public Object getElementAt(int i) {
				return strings[i];
			}
		});
		fileList.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				fileListKeyPressed(evt);
			}
		});
		fileList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent evt) {
				fileListValueChanged(evt);
			}
		});
		fileList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				fileListMouseClicked(evt);
			}
		});
		jScrollPane1.setViewportView(fileList);

		GroupLayout centralPanelLayout = new GroupLayout(centralPanel);
		centralPanel.setLayout(centralPanelLayout);
		centralPanelLayout.setHorizontalGroup(centralPanelLayout
				.createParallelGroup(GroupLayout.LEADING)
				.add(
						centralPanelLayout
								.createSequentialGroup().addContainerGap()
								.add(folderPanel, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.RELATED).add(
										jScrollPane1, GroupLayout.DEFAULT_SIZE,
										584, Short.MAX_VALUE).addContainerGap()));
		centralPanelLayout.setVerticalGroup(centralPanelLayout.createParallelGroup(
				GroupLayout.LEADING).add(jScrollPane1,
				GroupLayout.DEFAULT_SIZE, 330, Short.MAX_VALUE).add(
				folderPanel, GroupLayout.DEFAULT_SIZE,
				GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

		fileNameLabel.setFont(new Font("Arial", 0, 11));
		fileNameLabel.setText("Nazwa pliku:");

		fileNameTextField.setFont(new Font("Arial", 0, 11));

		cancelButton.setFont(new Font("Arial", 0, 11));
		cancelButton.setText("Anuluj");
		cancelButton.setMaximumSize(new Dimension(80, 23));
		cancelButton.setMinimumSize(new Dimension(80, 23));
		cancelButton.setPreferredSize(new Dimension(80, 23));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cancelButtonActionPerformed(evt);
			}
		});

		acceptButton.setFont(new Font("Arial", 0, 11));
		acceptButton.setText("Zapisz");
		acceptButton.setMaximumSize(new Dimension(80, 23));
		acceptButton.setMinimumSize(new Dimension(80, 23));
		acceptButton.setPreferredSize(new Dimension(80, 23));
		acceptButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				acceptButtonActionPerformed(evt);
			}
		});

		// Blank labels act as spacers; jLabel1 pushes the Save button right and jLabel2 pads the
		// file-name label.
		jLabel1.setText("        ");

		filterLabel.setFont(new Font("Arial", 0, 11));
		filterLabel.setText("Pliki typu: ");

		jLabel2.setText("    ");

		// Fires when setFileFilterComboBox fills the combo and when the user picks a filter.
		filterComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				filterComboBoxItemStateChanged(evt);
			}
		});

		// Yellow, full-width bar in its own panel at the bottom of the dialog; its 12-pixel height
		// keeps it thin.
		progressBar.setBackground(new Color(255, 255, 0));
		progressBar.setDoubleBuffered(true);
		progressBar.setMaximumSize(new Dimension(32767, 12));
		progressBar.setMinimumSize(new Dimension(10, 12));
		progressBar.setOpaque(true);
		progressBar.setPreferredSize(new Dimension(680, 12));
		jPanel1.add(progressBar);

		GroupLayout bottomPanelLayout = new GroupLayout(bottomPanel);
		bottomPanel.setLayout(bottomPanelLayout);
		bottomPanelLayout
				.setHorizontalGroup(bottomPanelLayout
						.createParallelGroup(GroupLayout.LEADING)
						.add(
								bottomPanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.add(
												bottomPanelLayout
														.createParallelGroup(
																GroupLayout.LEADING)
														.add(
																bottomPanelLayout
																		.createSequentialGroup()
																		.add(
																				fileNameLabel)
																		.addPreferredGap(
																				LayoutStyle.RELATED)
																		.add(
																				jLabel2))
														.add(filterLabel))
										.addPreferredGap(LayoutStyle.RELATED)
										.add(
												bottomPanelLayout
														.createParallelGroup(
																GroupLayout.LEADING)
														.add(
																filterComboBox,
																0,
																484,
																Short.MAX_VALUE)
														.add(
																fileNameTextField,
																GroupLayout.DEFAULT_SIZE,
																484,
																Short.MAX_VALUE))
										.addPreferredGap(LayoutStyle.RELATED)
										.add(
												bottomPanelLayout
														.createParallelGroup(
																GroupLayout.LEADING)
														.add(
																GroupLayout.TRAILING,
																bottomPanelLayout
																		.createSequentialGroup()
																		.add(
																				jLabel1)
																		.addPreferredGap(
																				LayoutStyle.RELATED)
																		.add(
																				acceptButton,
																				GroupLayout.PREFERRED_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.PREFERRED_SIZE))
														.add(
																GroupLayout.TRAILING,
																cancelButton,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addContainerGap()).add(
								GroupLayout.TRAILING, jPanel1,
								GroupLayout.DEFAULT_SIZE, 700,
								Short.MAX_VALUE));
		bottomPanelLayout.setVerticalGroup(bottomPanelLayout.createParallelGroup(
				GroupLayout.LEADING).add(
				bottomPanelLayout
						.createSequentialGroup()
						.addContainerGap()
						.add(
								bottomPanelLayout
										.createParallelGroup(
												GroupLayout.BASELINE)
										.add(
												fileNameLabel)
										.add(
												jLabel2)
										.add(
												acceptButton,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.add(
												jLabel1)
										.add(
												fileNameTextField,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.RELATED).add(
								bottomPanelLayout.createParallelGroup(
										GroupLayout.BASELINE).add(filterLabel)
										.add(
												cancelButton,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE).add(
												filterComboBox,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.RELATED,
								GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(
								jPanel1, GroupLayout.PREFERRED_SIZE, 22,
								GroupLayout.PREFERRED_SIZE)));

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(
				GroupLayout.LEADING).add(topPanel, GroupLayout.PREFERRED_SIZE,
				GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(
				bottomPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
				Short.MAX_VALUE).add(centralPanel,
				GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
				Short.MAX_VALUE));
		layout.setVerticalGroup(layout
				.createParallelGroup(GroupLayout.LEADING)
				.add(
						layout.createSequentialGroup().add(topPanel,
								GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.RELATED).add(
										centralPanel, GroupLayout.DEFAULT_SIZE,
										GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)
								.addPreferredGap(LayoutStyle.RELATED).add(
										bottomPanel, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)));

		// Sizes the dialog from the preferred sizes above, for example 329 pixels for the look-in
		// combo and 584 for the file list.
		pack();
	}

	private void fileListKeyPressed(KeyEvent evt) {
	}

	/**
	 * Only plain files are copied into the name field; selecting a folder leaves the typed name
	 * unchanged, so a user can browse folders without losing it.
	 */
	private void fileListValueChanged(ListSelectionEvent evt) {
		// Если выделен какой-то файл - заносим его в TextField
		int idx = fileList.getSelectedIndex();
		if (idx != -1) {
			// The cast assumes the list model holds File objects, which the constructor ensures by
			// replacing the placeholder model.
			File f = (File) (fileList.getModel().getElementAt(idx));
			if (f.isFile()) {
				fileNameTextField.setText(f.getName());
			}
		}
	}

	/**
	 * The null check skips events fired before a filter manager exists; otherwise it relists the
	 * current folder using the newly selected filter index.
	 */
	private void filterComboBoxItemStateChanged(ItemEvent evt) {
		// Включить фильтры файлов по их расширениям
		if (fileFilterManager != null) {
			setFileListForCurrentFolder(fileList, progressBar,
					filterComboBox.getSelectedIndex());
		}
	}

	/**
	 * A single click only selects an entry, which updates the name field for files. A double click
	 * on a folder navigates into it, and a double click on a file does nothing further.
	 */
	private void fileListMouseClicked(MouseEvent evt) {
		// двойной клик на директории - перейти в нее
		if (evt.getClickCount() == 2) {
			int idx = fileList.getSelectedIndex();
			if (idx != -1) {
				File f = (File) (fileList.getModel().getElementAt(idx));
				if (f.isDirectory()) {
					setDirectory(f);
				}
			}
		}
	}

	private void upButtonActionPerformed(ActionEvent evt) {
		// Переместиться в верхнюю папку
		this.upDirectory();
	}

	/**
	 * Reacts only to the SELECTED half of a selection change and only when lookInFlag is set, so a
	 * rebuild of the combo in changeDirectory does not trigger navigation.
	 */
	private void lookInComboBoxItemStateChanged(ItemEvent evt) {
		// выбор директории в комбобоксе
		if (lookInFlag && evt.getStateChange() == ItemEvent.SELECTED) {
			File item = (File) evt.getItem();
			this.setDirectory(item);
		}
	}

	/**
	 * Resolves the target the same way a caller would. If it exists, an overwrite confirmation is
	 * shown modally and the dialog closes only when getResult returns 1; otherwise it stays open
	 * with the name kept. An empty name makes getSelectedFile return null, so Save closes the
	 * dialog and the caller also sees null.
	 */
	private void acceptButtonActionPerformed(ActionEvent evt) {
		// Сохранить под имени, указанным в fileNameTextField
		File f = getSelectedFile();
		if (f != null && f.exists()) {
			OverrideDialog overrideDialog = BasicDialogFactory.
					getOverrideDialog(f.getName(), 1);
			overrideDialog.setVisible(true);
			if (overrideDialog.getResult() == 1) {
				dispose();
			}
		} else {
			dispose();
		}
	}

	/**
	 * Clearing the name is what marks a cancel: afterwards getSelectedFile returns null.
	 */
	private void cancelButtonActionPerformed(ActionEvent evt) {
		fileNameTextField.setText(null);
		dispose();
	}

	/**
	 * Drops lookInFlag around the rebuild so the combo's own item events are ignored, and restores
	 * it afterwards. The file list is refreshed with whatever filter is currently selected, or -1
	 * while the filter combo is empty.
	 */
	@Override
	protected void changeDirectory(File directory) {
		lookInFlag = false;
		setLookInComboBoxForCurrentFolder(lookInComboBox);
		setFileListForCurrentFolder(fileList, progressBar,
				filterComboBox.getSelectedIndex());
		lookInFlag = true;
	}

	/**
	 * Returns null for an empty or cleared name. A name containing either slash is used as the
	 * whole path, and a relative path is then resolved by java.io.File against the process working
	 * directory, not the dialog's folder. Otherwise the name is joined to the current folder:
	 * folder C:\docs with name a.pdf gives C:\docs\a.pdf. The file need not exist.
	 */
	public File getSelectedFile() {
		String fileName = fileNameTextField.getText();

		if (StringUtil.isEmpty(fileName)) {
			return null;
		}

		// Both separators are checked, so "sub/a.pdf" and "sub\a.pdf" are both treated as paths.
		int indexSlash = fileName.indexOf("\\");
		int indexDirect = fileName.indexOf("/");
		if (indexSlash >= 0 || indexDirect >= 0) {
			// если в имени файла присутствуют символы пути - возвращаем путь к
			// файлу с указанием имени
			return new File(fileName);
		}

		return new File(getDirectory().getAbsolutePath() + File.separator
				+ fileName);
	}

	/**
	 * Loads the filter combo on every show, before the dialog becomes visible; with a modal dialog
	 * super.setVisible(true) blocks until it is disposed, so callers read the result after this
	 * returns.
	 */
	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			setFileFilterComboBox(filterComboBox);
		}
		super.setVisible(visible);
	}
}
