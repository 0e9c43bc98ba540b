/*
 * Drives the shared folder logic of the file dialogs through a small subclass that records each
 * directory change and refills its own look-in box and file list. The navigation test then checks
 * setDirectory, upDirectory and getDirectory against a tree under the temporary home. The other
 * tests open real save and open dialogs: a window-closing event must clear the chosen file, and
 * with preview on, selecting a file must record its hash. Selection goes through the private
 * fileList, reached by reflection. Every test is skipped when the graphics environment is
 * headless.
 */
package pl.com.galmelix.digitalsignature.ui.dialogs.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JProgressBar;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pl.com.galmelix.szafirverifier.config.TemporaryHomeTest;
import pl.com.galmelix.szafirverifier.modify.OpenFileDialog;

/**
 * Folder navigation of the file dialogs: moving into folders and up, what is refused, the look-in
 * path and the filtered file list; closing the window chooses nothing; the preview hashes the file
 * it shows. A dialog needs a display (under xvfb-run).
 */
class AbstractFileDialogTest extends TemporaryHomeTest {

	/** The file dialog with the same lists the real ones have. */
	private static class TestDialog extends AbstractFileDialog {
		/**
		 * The subclass fills this combo box and list on each change, and the assertions read them
		 * instead of the dialog's own components.
		 */
		final JComboBox<Object> lookIn = new JComboBox<Object>();
		final JList<Object> files = new JList<Object>();
		/**
		 * Each directory passed to changeDirectory, in order; its size shows how many setDirectory
		 * calls were accepted.
		 */
		final List<File> changes = new ArrayList<File>();

		TestDialog(File directory) {
			// A null directory leaves the start folder to the base class, which the test expects
			// to be the user's home folder.
			super(null, false, "test", directory);
		}

		@Override
		protected void changeDirectory(File directory) {
			changes.add(directory);
			setLookInComboBoxForCurrentFolder(lookIn);
			setFileListForCurrentFolder(files, new JProgressBar(), 1);
		}
	}

	@BeforeEach
	void setUp() {
		// Dialogs cannot be built without a display, so each test is skipped there rather than
		// failed.
		assumeFalse(GraphicsEnvironment.isHeadless());
	}

	@Test
	void navigation() throws Exception {
		// Creates home/a/b and keeps home/a as root, so root holds one folder and, after the next
		// two lines, two files.
		File root = Files.createDirectories(home.resolve("a/b")).getParent().toFile();
		File sub = new File(root, "b");
		Files.write(root.toPath().resolve("x.pdf"), new byte[1]);
		Files.write(root.toPath().resolve("y.bin"), new byte[1]);
		TestDialog dialog = new TestDialog(null);
		try {
			// Category 0 accepts every name and category 1 only names ending in .pdf; the expected
			// list below leaves out y.bin, so the .pdf category is the one in effect.
			dialog.setFileFilterManager(new IFileFilterManager() {
				public int getCategoryCount() {
					return 2;
				}

				public String getCategoryName(int index) {
					return index == 0 ? "all" : "pdf";
				}

				public boolean isAccept(int categoryIndex, String fileName) {
					return categoryIndex == 0 || fileName.endsWith(".pdf");
				}
			});
			// no folder given: the home folder
			assertEquals(javax.swing.filechooser.FileSystemView.getFileSystemView().getHomeDirectory(),
					dialog.getDirectory());

			dialog.setDirectory(root);
			assertEquals(root, dialog.getDirectory());
			// folders first, then the files of the category
			assertEquals(List.of(sub, new File(root, "x.pdf")), elements(dialog.files));
			assertEquals(root, dialog.lookIn.getSelectedItem());
			// The look-in box starts at the file-system root "/", so this check assumes a
			// Unix-like path layout.
			assertEquals(new File("/"), dialog.lookIn.getItemAt(0));

			// a file and a missing folder are no places to go
			dialog.setDirectory(new File(root, "x.pdf"));
			dialog.setDirectory(new File(root, "missing"));
			dialog.setDirectory(null);
			assertEquals(root, dialog.getDirectory());
			// Exactly one change is recorded, the move to root; the refused targets left both the
			// current folder and the lists untouched.
			assertEquals(1, dialog.changes.size());

			dialog.setDirectory(sub);
			// Going up from b returns to its parent, root.
			dialog.upDirectory();
			assertEquals(root, dialog.getDirectory());

			// up from the top stays there
			dialog.setDirectory(new File("/"));
			dialog.upDirectory();
			assertEquals(new File("/"), dialog.getDirectory());
			// Only a lower bound on the special folder list is checked, not which folders it
			// holds.
			assertTrue(dialog.getSpecialFolderList().getModel().getSize() >= 2);
		} finally {
			dialog.dispose();
		}
	}

	@Test
	void closingTheWindowChoosesNothing() throws Exception {
		File dir = Files.createDirectories(home.resolve("c")).toFile();
		File file = Files.write(dir.toPath().resolve("a.p7s"), new byte[1]).toFile();

		// The save dialog preselects the given file name in the given folder before any user
		// action.
		SaveFileDialog save = new SaveFileDialog(null, false, "test", dir, "out.xml");
		assertEquals("out.xml", save.getSelectedFile().getName());
		// Dispatching WINDOW_CLOSING acts like the user closing the window, which must drop the
		// preselected file.
		save.dispatchEvent(new WindowEvent(save, WindowEvent.WINDOW_CLOSING));
		assertNull(save.getSelectedFile());

		OpenFileDialog open = new OpenFileDialog(null, false, OpenFileDialog.MODE_SINGLE_SELECTION, "test", dir);
		// Loads dir's files into the list, so the file can be selected through the private
		// fileList as a click would select it.
		open.setDirectory(dir);
		((JList<?>) field(open, "fileList")).setSelectedValue(file, false);
		assertEquals(file, open.getSelectedFile());
		open.dispatchEvent(new WindowEvent(open, WindowEvent.WINDOW_CLOSING));
		// Closing drops an explicit selection as well.
		assertNull(open.getSelectedFile());
	}

	@Test
	void previewHashesTheHighlightedFile() throws Exception {
		File dir = Files.createDirectories(home.resolve("p")).toFile();
		File file = Files.write(dir.toPath().resolve("a.txt"), new byte[] { 'a' }).toFile();
		OpenFileDialog open = new OpenFileDialog(null, false, OpenFileDialog.MODE_SINGLE_SELECTION, "test", dir);
		try {
			// Preview is switched on first; the selection that follows is what is expected to add
			// the file's hash.
			open.setPreview(true);
			open.setDirectory(dir);
			((JList<?>) field(open, "fileList")).setSelectedValue(file, false);
			// Hashes are keyed by absolute path string, so the lookup uses getAbsolutePath rather
			// than the File itself.
			assertTrue(open.getFileHashMap().containsKey(file.getAbsolutePath()));
		} finally {
			open.dispose();
		}
	}

	/**
	 * getDeclaredField looks only at the object's own class, not its superclasses, so the field
	 * must be declared on the runtime class of owner.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/**
	 * Copies the model in display order, so it can be compared with an expected List.
	 */
	private static List<Object> elements(JList<Object> list) {
		List<Object> result = new ArrayList<Object>();
		for (int i = 0; i < list.getModel().getSize(); i++) {
			result.add(list.getModel().getElementAt(i));
		}
		return result;
	}
}
