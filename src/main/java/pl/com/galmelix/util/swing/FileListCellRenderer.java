/*
 * Renders each File in a JList as one reused label showing its name, or its system display name,
 * in the list's selection or normal colours. Icons from the FileSystemView are withheld until
 * every item of the current model has been rendered once, which count tracks per model.
 */
package pl.com.galmelix.util.swing;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.filechooser.FileSystemView;

public class FileListCellRenderer extends JLabel implements ListCellRenderer {

	private static final long serialVersionUID = -5361615331955472405L;
	
	/**
	 * Render calls since the model last changed; compared with the model size to decide whether
	 * icons are shown.
	 */
	private int count = 0;
	/**
	 * Model hash seen on the previous call; a different hash resets count to zero.
	 */
	private int hashCodeList = 0;
	private boolean useSystemDisplayName = false;
	private FileSystemView fileSystemView = null;

	public FileListCellRenderer() {
		this(false);
	}
	
	public FileListCellRenderer(boolean useSystemDisplayName) {
		super();
		this.useSystemDisplayName = useSystemDisplayName;
		
		// A JLabel is not opaque by default, and without this the selection background would not
		// be painted.
		super.setOpaque(true);
		
		this.fileSystemView = new JFileChooser().getFileSystemView();		
	}
	
	@Override
	public Component getListCellRendererComponent(JList list
			, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		if (!(value instanceof File)) {
			throw new IllegalArgumentException("Argument 'value' is not java.io.File");
		}

		// licznik wywołań jest zerowany przy zmianie modelu listy; ikony
		// ustawiane są dopiero po pierwszym przejściu przez wszystkie elementy
		if (list.getModel().hashCode() != this.hashCodeList) {
			this.count = 0;
			this.hashCodeList = list.getModel().hashCode();
		}
		this.count++;
		
		if (isSelected) {
			this.setBackground(list.getSelectionBackground());
			this.setForeground(list.getSelectionForeground());
		} else {
			this.setBackground(list.getBackground());
			this.setForeground(list.getForeground());
		}
		
		File f = (File)value;
		if (this.useSystemDisplayName) {
			String name = f.getName();
			String displayName = this.fileSystemView.getSystemDisplayName(f);
			if (name != null && name.length() > 0) {
				// Keeps the real name when it extends the display name, e.g. "notes.txt" with
				// display name "notes" gives "notes.txt".
				if (name.startsWith(displayName))
					displayName += name.substring(displayName.length());
			}
			this.setText(displayName);
		} else {
			this.setText(f.getName());
		}
		try {
			// With 3 files, calls 1 to 3 render without icons and call 4 onward shows them; any
			// Throwable from the lookup leaves no icon.
			if (this.count > list.getModel().getSize()) {
				this.setIcon(this.fileSystemView.getSystemIcon(f));
			} else {
				this.setIcon(null);
			}
		} catch (Throwable th) {
			this.setIcon(null);
		}
		return this;		
	}
}
