package pl.com.galmelix.szafir.util.viewer;

import java.awt.GridLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import pl.com.galmelix.szafir.resources.ResourceManager;
import pl.com.galmelix.util.FileUtil;
import pl.com.galmelix.util.IExtraFileTypeResolver;

/**
 * File preview panel: picks a viewer for the file type - first by extra type detection
 * (signature files), then by file name extension.
 */
public class ViewerPanel extends JPanel {

	static final int TYPE_AUTO = 0;
	static final int TYPE_TEXT = 1;
	static final int TYPE_BINARY = 2;

	private boolean smallMode = false;

	/**
	 * Whether to detect signature files ({@link SignatureFileTypeResolver}).
	 */
	private boolean extraTypes = false;

	private Logger logger = null;

	private AbstractViewer viewer = null;

	/**
	 * @param smallMode simplified viewer look
	 * @param extraTypes detect signature files
	 * @param logger error logger; <code>null</code> - this class's logger
	 */
	public ViewerPanel(boolean smallMode, boolean extraTypes, Logger logger) {
		// A 1x1 grid makes the single child, whether a viewer or a message label, fill the whole
		// panel.
		super(new GridLayout(1, 1));
		this.smallMode = smallMode;
		this.extraTypes = extraTypes;
		this.logger = (logger != null) ? logger : Logger.getLogger(ViewerPanel.class.getName());
		// Resizes reach the viewer only while one is open; after close or while a message is shown
		// the field is null.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent evt) {
				if (viewer != null) {
					viewer.resize();
				}
			}
		});
	}

	/**
	 * Shows the file in the viewer for its type; a read error is shown as a message.
	 */
	public void open(File file) {
		open(file, TYPE_AUTO);
	}

	void open(File file, int type) {
		// The previous viewer is closed and removed first so the panel never holds two children.
		close();
		try {
			viewer = createViewer(file, type);
			// The viewer is added before it opens the file, so a failing open still leaves it in
			// the field. showMessage then closes and removes it through close().
			add(viewer);
			viewer.open(file);
			revalidate();
			repaint();
		} catch (Exception ex) {
			// The log gets the full path; the user only sees the file name.
			logger.log(Level.WARNING, file.getAbsolutePath(), ex);
			showMessage(ResourceManager.getString(ViewerPanel.class, "msg.error") + " " + file.getName());
		}
	}

	/**
	 * Shows a message instead of the file content.
	 */
	public void showMessage(String msg) {
		close();
		add(new JLabel("<html><div align='center'>" + msg + "</div></html>", SwingConstants.CENTER));
		revalidate();
		repaint();
	}

	/**
	 * Closes the current viewer and clears the panel.
	 */
	public void close() {
		if (viewer != null) {
			viewer.close();
			viewer = null;
		}
		// This also removes a message label, which is never stored in a field.
		removeAll();
		revalidate();
		repaint();
	}

	/**
	 * Picks a viewer: text or binary on request, signature file (except signed PDF), then
	 * extension; unknown type - {@link UnknownDocumentViewer}.
	 */
	AbstractViewer createViewer(File file, int type) {
		// An explicit text or binary type skips all detection.
		if (type == TYPE_TEXT) {
			return new TextViewer(smallMode);
		}
		if (type == TYPE_BINARY) {
			return new BinaryAdvancedViewer(smallMode);
		}
		// Signature detection comes before the extension, so a signature file is shown by
		// SignatureViewer whatever its name. A PAdES result falls through, so a signed ".pdf"
		// still opens in PDFViewer.
		if (extraTypes) {
			IExtraFileTypeResolver resolver = new SignatureFileTypeResolver();
			String fileType = resolver.getFileType(file);
			if (fileType != null && !SignatureFileTypeResolver.TYPE_PAdES.equals(fileType)) {
				return new SignatureViewer(smallMode);
			}
		}
		String ext = FileUtil.getExtension(file.getName());
		// A switch on a null String throws NullPointerException, so a missing extension is mapped
		// to "" and ends in the default branch.
		switch (ext == null ? "" : ext) {
		case "txt": case "log": case "csv": case "ini": case "properties": case "java": case "html": case "htm":
			return new TextViewer(smallMode);
		case "xml": case "xsd": case "xsl": case "xslt": case "xades":
			return new XMLViewer(smallMode);
		case "rtf":
			return new RTFViewer(smallMode);
		case "png": case "jpg": case "jpeg": case "bmp":
			return new ImageViewer(smallMode);
		case "gif":
			return new AnimGIFViewer(smallMode);
		case "zip": case "asice": case "asics":
			return new ZIPViewer(smallMode);
		case "jar":
			return new JARViewer(smallMode);
		case "pdf":
			return new PDFViewer(smallMode);
		// These extensions use the plain BinaryViewer, while TYPE_BINARY asks for
		// BinaryAdvancedViewer.
		case "bin": case "der": case "cer": case "crt":
			return new BinaryViewer(smallMode);
		default:
			return new UnknownDocumentViewer(smallMode);
		}
	}
}
