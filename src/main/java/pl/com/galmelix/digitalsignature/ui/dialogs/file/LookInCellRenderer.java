package pl.com.galmelix.digitalsignature.ui.dialogs.file;

import java.awt.Component;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.filechooser.FileSystemView;

/**
 * Folder in the "Look in" list: system icon and name, indented by depth in the open list.
 */
public class LookInCellRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 6180523418092157617L;

	private FileSystemView fileSystemView = FileSystemView.getFileSystemView();

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		// Sets the selection colors and font first. The text, icon and border below override the
		// defaults.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof File) {
			File f = (File) value;
			String name = fileSystemView.getSystemDisplayName(f);
			// A null or empty display name falls back to the path.
			setText(name == null || name.length() == 0 ? f.getPath() : name);
			setIcon(fileSystemView.getSystemIcon(f));
			// Indent only in the open list (index >= 0), not in the combo field.
			int depth = 0;
			// Counts ancestors. For example, /home/u shown at index 2 has depth 2 and gets a 20
			// pixel left indent.
			for (File p = f.getParentFile(); index >= 0 && p != null; p = p.getParentFile()) {
				depth++;
			}
			setBorder(BorderFactory.createEmptyBorder(0, 10 * depth, 0, 0));
		}
		return this;
	}
}
