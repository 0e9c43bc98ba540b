/*
 * Checks how ViewerPanel picks a viewer class from a file name and a requested type, using a panel
 * built per test instance. Two tests drive a BinaryAdvancedViewer directly. One lays it out at two
 * widths and sums the bytes in its table rows. The other opens a file on the event thread and
 * records, through a column model listener, on which thread each column margin change happens. The
 * last test opens a missing file and expects the panel to show one label naming it.
 */
package pl.com.galmelix.szafir.util.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

import org.junit.jupiter.api.Test;

/**
 * The viewer of a file follows its type: the extension (in any case), or text or binary when the
 * user asks; a file that cannot be read leaves a message, not an exception; a resized binary view
 * still shows every byte, and its column is sized on the event thread.
 */
class ViewerPanelTest {

	/**
	 * JUnit creates a new test instance for each method by default, so each test gets its own
	 * panel.
	 */
	private final ViewerPanel panel = new ViewerPanel(true, false, null);

	/**
	 * Only the class of the created viewer is compared, so the file is never opened and need not
	 * exist.
	 */
	private Class<?> viewerFor(String name, int type) {
		return panel.createViewer(new File(name), type).getClass();
	}

	@Test
	void viewerByType() {
		// Upper-case TXT still selects the text viewer; an unknown extension, or no extension at
		// all, gets the fallback viewer.
		assertEquals(TextViewer.class, viewerFor("notes.TXT", ViewerPanel.TYPE_AUTO));
		assertEquals(UnknownDocumentViewer.class, viewerFor("a.docx", ViewerPanel.TYPE_AUTO));
		assertEquals(UnknownDocumentViewer.class, viewerFor("README", ViewerPanel.TYPE_AUTO));
		// the user's choice wins over the extension
		assertEquals(TextViewer.class, viewerFor("a.pdf", ViewerPanel.TYPE_TEXT));
		assertEquals(BinaryAdvancedViewer.class, viewerFor("a.txt", ViewerPanel.TYPE_BINARY));
	}

	@Test
	void resizedBinaryViewerShowsTheWholeFile() throws Exception {
		File file = File.createTempFile("data", ".bin");
		file.deleteOnExit();
		Files.write(file.toPath(), new byte[1000]);
		BinaryAdvancedViewer viewer = new BinaryAdvancedViewer(true, true);
		// The table is reached as the view of the viewer's first child scroll pane, so a change to
		// that layout breaks these casts.
		JScrollPane pane = (JScrollPane) viewer.getComponent(0);
		JTable table = (JTable) pane.getViewport().getView();
		viewer.open(file);
		// wide, then narrow: fewer bytes a row need more rows
		for (int width : new int[] { 1200, 300 }) {
			viewer.setSize(width, 400);
			viewer.doLayout();
			// Laying out the viewer and then its scroll pane gives the viewport the new width
			// before resize recomputes the rows.
			pane.doLayout();
			viewer.resize();
			int shown = 0;
			for (int row = 0; row < table.getRowCount(); row++) {
				// Each cell in column 0 holds the bytes of one row.
				shown += ((byte[]) table.getValueAt(row, 0)).length;
			}
			assertEquals(1000, shown);
		}
		viewer.close();
	}

	@Test
	void resizableBinaryViewerSizesItsColumnOnTheEventThread() throws Exception {
		File file = File.createTempFile("data", ".bin");
		file.deleteOnExit();
		Files.write(file.toPath(), new byte[100]);
		BinaryAdvancedViewer viewer = new BinaryAdvancedViewer(true, true);
		JScrollPane pane = (JScrollPane) viewer.getComponent(0);
		JTable table = (JTable) pane.getViewport().getView();
		// A copy-on-write list, because the listener writes on the event thread while the test
		// thread reads.
		List<Boolean> onEventThread = new CopyOnWriteArrayList<>();
		// Sizing, layout, listener registration and open all run on the event thread, so a margin
		// change recorded off it means the viewer sized its column from another thread.
		SwingUtilities.invokeAndWait(() -> {
			viewer.setSize(600, 400);
			viewer.doLayout();
			pane.doLayout();
			table.getColumnModel().addColumnModelListener(new TableColumnModelListener() {
				public void columnMarginChanged(ChangeEvent e) {
					onEventThread.add(SwingUtilities.isEventDispatchThread());
				}
				public void columnAdded(TableColumnModelEvent e) {
				}
				public void columnRemoved(TableColumnModelEvent e) {
				}
				public void columnMoved(TableColumnModelEvent e) {
				}
				public void columnSelectionChanged(ListSelectionEvent e) {
				}
			});
			try {
				viewer.open(file);
			} catch (Exception e) {
				// The lambda cannot throw checked exceptions, so a failed open is rethrown
				// unchecked and makes invokeAndWait fail.
				throw new IllegalStateException(e);
			}
		});
		// Waits up to 50 × 100 ms = 5 s for the first margin change, which may be posted after
		// open returns.
		for (int i = 0; i < 50 && onEventThread.isEmpty(); i++) {
			Thread.sleep(100);
		}
		// An empty task queued behind any pending ones makes sure events already posted have run
		// before the check.
		SwingUtilities.invokeAndWait(() -> { });
		// Fails if no margin change arrived or if any arrived off the event thread; the message
		// lists the recorded flags.
		assertTrue(!onEventThread.isEmpty() && !onEventThread.contains(false), onEventThread.toString());
		viewer.close();
	}

	@Test
	void unreadableFileShowsMessage() {
		// The parent folder does not exist, so opening fails; the panel must catch this and
		// replace its content with a single label whose text names the file.
		panel.open(new File("no-such-dir/missing.txt"));
		assertEquals(1, panel.getComponentCount());
		assertTrue(panel.getComponent(0) instanceof JLabel);
		assertTrue(((JLabel) panel.getComponent(0)).getText().contains("missing.txt"));
	}
}
