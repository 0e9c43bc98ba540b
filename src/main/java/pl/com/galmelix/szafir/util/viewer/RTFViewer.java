/*
 * Shows an RTF file read-only in a scrollable JEditorPane; open parses the file with Swing's
 * RTFEditorKit, while close and resize do nothing.
 */
package pl.com.galmelix.szafir.util.viewer;

import java.io.File;
import java.io.FileInputStream;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.text.rtf.RTFEditorKit;

import pl.com.galmelix.util.ParameterValidator;

/**
 * Formularz.
 *
 */
public class RTFViewer extends AbstractViewer {

	private JEditorPane editor;
	private JScrollPane scrollPane;

	public RTFViewer(final boolean smallMode) {
		super(smallMode);
		initComponents();
	}

	private void initComponents() {
		this.setLayout(new java.awt.BorderLayout());

		this.editor = new JEditorPane();
		this.editor.setEditable(false);

		this.scrollPane = new JScrollPane();
		this.scrollPane.setViewportView(this.editor);

		// Small mode drops the scroll pane's border.
		if (this.isSmallMode()) {
			this.scrollPane.setBorder(null);
		}

		this.add(this.scrollPane, java.awt.BorderLayout.CENTER);
	}

	@Override
	public void open(final File file) throws Exception {
		ParameterValidator.assertNotNull("file", file);
		final RTFEditorKit kit = new RTFEditorKit();
		// Setting a kit gives the pane a fresh document from that kit, so each open starts empty
		// before the file is read in at offset 0.
		this.editor.setEditorKit(kit);
		this.editor.setFont(this.editor.getFont().deriveFont(this.editor.getFont().getStyle(), this.editor.getFont().getSize() + 13));
		final FileInputStream fi = new FileInputStream(file);
		try {
			kit.read(fi, this.editor.getDocument(), 0);
		} finally {
			fi.close();
		}
	}

	@Override
	public void close() {
		//do nothing
	}

	@Override
	public void resize() {
		//do nothing
	}
}
