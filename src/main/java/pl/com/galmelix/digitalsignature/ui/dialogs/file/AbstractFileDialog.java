package pl.com.galmelix.digitalsignature.ui.dialogs.file;

import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JProgressBar;
import javax.swing.ListSelectionModel;
import javax.swing.filechooser.FileSystemView;

import pl.com.galmelix.digitalsignature.ui.dialogs.AbstractPropertiesDialog;
import pl.com.galmelix.szafirverifier.util.SZAFIRFileComparator;
import pl.com.galmelix.util.FileUtil;
import pl.com.galmelix.util.swing.FileListCellRenderer;

/**
 * Folder navigation shared by the file open and save dialogs: current folder, "Look in"
 * list, file list with category filter and special folder list. Dialog size and position
 * are stored under its id ({@link AbstractPropertiesDialog}).
 */
public abstract class AbstractFileDialog extends AbstractPropertiesDialog {

	private static final long serialVersionUID = -2386420455013658912L;

	/**
	 * File categories; <code>null</code> - no filter.
	 */
	protected IFileFilterManager fileFilterManager = null;

	private File directory = null;

	private JList specialFolderList = null;

	/**
	 * @param directory start folder; <code>null</code> or not a folder - home folder.
	 */
	public AbstractFileDialog(Frame parent, boolean modal, String id, File directory) {
		super(parent, modal, id);
		// The fallback keeps directory non-null from construction on. changeDirectory is not
		// called here, so the lists are filled later by setDirectory or setFileFilterComboBox.
		this.directory = isFolder(directory) ? directory : getHomeDirectory();
	}

	/**
	 * Called after each change of the current folder: the dialog refreshes its lists.
	 */
	protected abstract void changeDirectory(File directory);

	public void setFileFilterManager(IFileFilterManager fileFilterManager) {
		this.fileFilterManager = fileFilterManager;
	}

	/**
	 * Goes to the folder; a file, a missing folder and <code>null</code> are ignored.
	 */
	public void setDirectory(File directory) {
		// Invalid input leaves the current folder unchanged, so directory never becomes null.
		if (isFolder(directory)) {
			// Stored absolute, so the parent walks in upDirectory and in the Look in list reach
			// the root.
			this.directory = directory.getAbsoluteFile();
			changeDirectory(this.directory);
		}
	}

	public File getDirectory() {
		return directory;
	}

	/**
	 * Goes to the parent folder; does nothing at the root.
	 */
	public void upDirectory() {
		// At a root, getParentFile returns null, and setDirectory ignores it.
		setDirectory(directory.getAbsoluteFile().getParentFile());
	}

	/**
	 * Fills the "Look in" list with folders from the root to the current one and selects the current one.
	 */
	protected void setLookInComboBoxForCurrentFolder(JComboBox comboBox) {
		List<File> path = new ArrayList<File>();
		// Inserting at the front orders the list from the root down. For example, /home/u gives
		// [/, /home, /home/u].
		for (File f = directory.getAbsoluteFile(); f != null; f = f.getParentFile()) {
			path.add(0, f);
		}
		comboBox.setModel(new DefaultComboBoxModel(path.toArray()));
		// The path always holds at least the current folder, so the last index is valid.
		comboBox.setSelectedItem(path.get(path.size() - 1));
	}

	/**
	 * Fills the file list of the current folder: folders first, then files accepted by
	 * category <code>filterIndex</code>; hidden files are skipped.
	 */
	protected void setFileListForCurrentFolder(JList fileList, JProgressBar progressBar, int filterIndex) {
		DefaultListModel model = new DefaultListModel();
		File[] files = FileUtil.getFilesAndDirs(directory, false,
				new SZAFIRFileComparator(SZAFIRFileComparator.MODE_NAME, true));
		// A null listing leaves the model empty.
		if (files != null) {
			for (File file : files) {
				// Folders pass every filter so navigation stays possible. With no manager, every
				// file is shown.
				if (file.isDirectory() || fileFilterManager == null
						|| fileFilterManager.isAccept(filterIndex, file.getName())) {
					model.addElement(file);
				}
			}
		}
		fileList.setModel(model);
		// Hidden once the model is set, even when the listing is empty.
		progressBar.setVisible(false);
	}

	/**
	 * Fills the filter list with category names and refreshes the current folder view.
	 */
	protected void setFileFilterComboBox(JComboBox comboBox) {
		comboBox.removeAllItems();
		// The null check sits in the loop condition, so with no manager the box is just cleared.
		for (int i = 0; fileFilterManager != null && i < fileFilterManager.getCategoryCount(); i++) {
			comboBox.addItem(fileFilterManager.getCategoryName(i));
		}
		// Refreshes the lists so they match the new filter choices.
		changeDirectory(directory);
	}

	/**
	 * Special folder list (home folder and file system roots); a click goes
	 * to the folder.
	 */
	protected JList getSpecialFolderList() {
		// Built once on first call. Later calls return the same list and listener.
		if (specialFolderList == null) {
			List<File> folders = new ArrayList<File>();
			folders.add(getHomeDirectory());
			folders.addAll(Arrays.asList(File.listRoots()));
			specialFolderList = new JList(folders.toArray());
			specialFolderList.setCellRenderer(new FileListCellRenderer(true));
			specialFolderList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			specialFolderList.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent evt) {
					// The selection may be null after a click on empty space. setDirectory also
					// ignores entries that are not folders.
					File f = (File) specialFolderList.getSelectedValue();
					if (f != null) {
						setDirectory(f);
					}
				}
			});
		}
		return specialFolderList;
	}

	private static File getHomeDirectory() {
		return FileSystemView.getFileSystemView().getHomeDirectory();
	}

	private static boolean isFolder(File f) {
		return f != null && f.isDirectory();
	}
}
