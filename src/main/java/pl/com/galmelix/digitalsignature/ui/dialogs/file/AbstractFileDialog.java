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
 * Nawigacja po folderach wspólna dla okien otwarcia i zapisu pliku: bieżący folder, lista
 * "Szukaj w", lista plików z filtrem kategorii i lista folderów specjalnych. Rozmiar i położenie
 * okna są pamiętane pod jego identyfikatorem ({@link AbstractPropertiesDialog}).
 */
public abstract class AbstractFileDialog extends AbstractPropertiesDialog {

	private static final long serialVersionUID = -2386420455013658912L;

	/**
	 * Kategorie plików; <code>null</code> - bez filtra.
	 */
	protected IFileFilterManager fileFilterManager = null;

	private File directory = null;

	private JList specialFolderList = null;

	/**
	 * @param directory folder startowy; <code>null</code> lub nie-folder - folder domowy.
	 */
	public AbstractFileDialog(Frame parent, boolean modal, String id, File directory) {
		super(parent, modal, id);
		this.directory = isFolder(directory) ? directory : getHomeDirectory();
	}

	/**
	 * Wywoływana po każdej zmianie bieżącego folderu: okno odświeża swoje listy.
	 */
	protected abstract void changeDirectory(File directory);

	public void setFileFilterManager(IFileFilterManager fileFilterManager) {
		this.fileFilterManager = fileFilterManager;
	}

	/**
	 * Przechodzi do folderu; plik, folder nieistniejący i <code>null</code> są pomijane.
	 */
	public void setDirectory(File directory) {
		if (isFolder(directory)) {
			this.directory = directory.getAbsoluteFile();
			changeDirectory(this.directory);
		}
	}

	public File getDirectory() {
		return directory;
	}

	/**
	 * Przechodzi do folderu nadrzędnego; w korzeniu nic nie robi.
	 */
	public void upDirectory() {
		setDirectory(directory.getAbsoluteFile().getParentFile());
	}

	/**
	 * Wypełnia listę "Szukaj w" folderami od korzenia do bieżącego i zaznacza bieżący.
	 */
	protected void setLookInComboBoxForCurrentFolder(JComboBox comboBox) {
		List<File> path = new ArrayList<File>();
		for (File f = directory.getAbsoluteFile(); f != null; f = f.getParentFile()) {
			path.add(0, f);
		}
		comboBox.setModel(new DefaultComboBoxModel(path.toArray()));
		comboBox.setSelectedItem(path.get(path.size() - 1));
	}

	/**
	 * Wypełnia listę plików bieżącego folderu: najpierw foldery, potem pliki przyjęte przez
	 * kategorię <code>filterIndex</code>; pliki ukryte są pomijane.
	 */
	protected void setFileListForCurrentFolder(JList fileList, JProgressBar progressBar, int filterIndex) {
		DefaultListModel model = new DefaultListModel();
		File[] files = FileUtil.getFilesAndDirs(directory, false);
		if (files != null) {
			Arrays.sort(files, new SZAFIRFileComparator(SZAFIRFileComparator.MODE_NAME, true));
			progressBar.setMaximum(files.length);
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory() || fileFilterManager == null
						|| fileFilterManager.isAccept(filterIndex, files[i].getName())) {
					model.addElement(files[i]);
				}
				progressBar.setValue(i + 1);
			}
		}
		fileList.setModel(model);
		progressBar.setVisible(false);
	}

	/**
	 * Wypełnia listę filtrów nazwami kategorii i odświeża widok bieżącego folderu.
	 */
	protected void setFileFilterComboBox(JComboBox comboBox) {
		comboBox.removeAllItems();
		for (int i = 0; fileFilterManager != null && i < fileFilterManager.getCategoryCount(); i++) {
			comboBox.addItem(fileFilterManager.getCategoryName(i));
		}
		changeDirectory(directory);
	}

	/**
	 * Lista folderów specjalnych (folder domowy i korzenie systemu plików); kliknięcie przechodzi
	 * do folderu.
	 */
	protected JList getSpecialFolderList() {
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
