package pl.com.galmelix.szafir.util.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

/**
 * The viewer of a file follows its type: the extension (in any case), or text or binary when the
 * user asks; a file that cannot be read leaves a message, not an exception.
 */
class ViewerPanelTest {

	private final ViewerPanel panel = new ViewerPanel(true, false, null);

	private Class<?> viewerFor(String name, int type) {
		// The viewer is picked from the name and the type alone; none of these files exists.
		return panel.createViewer(new File(name), type).getClass();
	}

	@Test
	void viewerByType() {
		// "TXT" in capitals still gives the text viewer.
		assertEquals(TextViewer.class, viewerFor("notes.TXT", ViewerPanel.TYPE_AUTO));
		assertEquals(UnknownDocumentViewer.class, viewerFor("a.docx", ViewerPanel.TYPE_AUTO));
		// A name without an extension gets the unknown-document viewer.
		assertEquals(UnknownDocumentViewer.class, viewerFor("README", ViewerPanel.TYPE_AUTO));
		// the user's choice wins over the extension
		assertEquals(TextViewer.class, viewerFor("a.pdf", ViewerPanel.TYPE_TEXT));
		assertEquals(BinaryAdvancedViewer.class, viewerFor("a.txt", ViewerPanel.TYPE_BINARY));
	}

	@Test
	void unreadableFileShowsMessage() {
		panel.open(new File("no-such-dir/missing.txt"));
		// The failed open leaves one component, a label naming the file, in place of a viewer.
		assertEquals(1, panel.getComponentCount());
		assertTrue(panel.getComponent(0) instanceof JLabel);
		assertTrue(((JLabel) panel.getComponent(0)).getText().contains("missing.txt"));
	}
}
