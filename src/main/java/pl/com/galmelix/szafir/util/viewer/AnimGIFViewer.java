/*
 * Displays an image file, animated GIFs included, as the icon of a centred label inside a scroll
 * pane; small mode removes the scroll pane's border. open swaps in a newly loaded icon, and close
 * drops it.
 */
package pl.com.galmelix.szafir.util.viewer;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class AnimGIFViewer extends AbstractViewer {

	private ImageIcon imageIcon = null;
        private JLabel imageLabel;
	private JScrollPane scrollImgPane;

	public AnimGIFViewer(boolean smallMode) {
		super(smallMode);
		initComponents();
		setOpaque(true);
	}

	private void initComponents() {
		setLayout(new BorderLayout());
		imageLabel = new JLabel();
		imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		imageLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		scrollImgPane = new JScrollPane();
		if (isSmallMode()) {
			scrollImgPane.setBorder(null);
		}
		scrollImgPane.setViewportView(imageLabel);
		add(scrollImgPane, BorderLayout.CENTER);
	}

	@Override
	public void open(File file) throws Exception {
		// The previous icon is removed from the label before the new file is loaded.
		if (imageIcon != null) {
			imageIcon = null;
			imageLabel.setIcon(null);
		}
		imageIcon = new ImageIcon(file.getAbsolutePath());
		imageLabel.setIcon(imageIcon);
	}

	@Override
	public void close() {
		imageIcon = null;
		imageLabel.setIcon(null);
	}

	@Override
	public void resize() {
	}

	@Override
	public void setSize(int width, int height) {
            imageLabel.setSize(width, height);
            scrollImgPane.getViewport().setSize(width, height);
            super.setSize(width, height);
	}
}
