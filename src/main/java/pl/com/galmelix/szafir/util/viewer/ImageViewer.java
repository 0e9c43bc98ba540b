/*
 * Shows an image read with ImageIO in a centred label inside a scroll pane. In full mode a toolbar
 * scales, rotates or reloads it, and each action replaces imageIcon, so scales and rotations build
 * on each other until the file is read again. In small mode there is no toolbar, and open fits a
 * large image to the viewport. If the viewport has no size yet, the fitting waits for a one-shot
 * resize listener. imageFile is kept so that refresh and resize can reload the original pixels.
 */
package pl.com.galmelix.szafir.util.viewer;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.awt.image.ReplicateScaleFilter;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

/**
 * Viewer for Images 
 * 
 */
public class ImageViewer extends AbstractViewer {

    private ImageIcon imageIcon = null;
    private File imageFile = null;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JLabel imageLabel;
    private javax.swing.JToolBar toolBar;
    private javax.swing.JButton scaleButton;
    private javax.swing.JButton rotateLeftButton;
    private javax.swing.JButton rotateRightButton;
    private javax.swing.JButton refreshButton;
    private javax.swing.JScrollPane scrollImgPane;

    public ImageViewer(boolean smallMode) {
        super(smallMode);

        initComponents();
        setOpaque(true);
    }

    private void initComponents() {
        setLayout(new java.awt.BorderLayout());

        imageLabel = new javax.swing.JLabel();
        imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        imageLabel.setHorizontalTextPosition(SwingConstants.CENTER);

        scrollImgPane = new javax.swing.JScrollPane();
        if (isSmallMode()) {
            scrollImgPane.setBorder(null);
        }
        scrollImgPane.setViewportView(imageLabel);
        add(scrollImgPane, java.awt.BorderLayout.CENTER);

        if (!isSmallMode()) {
            buttonPanel = new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

            toolBar = new javax.swing.JToolBar();
            toolBar.setFloatable(false);
            toolBar.setRollover(true);

            scaleButton = new javax.swing.JButton();
            scaleButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pl/com/galmelix/digitalsignature/ui/resources/viewer/icon-image-resize24.gif"))); // NOI18N
            scaleButton.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    scaleButtonActionPerformed(evt);
                }
            });

            toolBar.add(scaleButton);

            rotateRightButton = new javax.swing.JButton();
            rotateRightButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pl/com/galmelix/digitalsignature/ui/resources/viewer/icon-rotate-right24.gif"))); // NOI18N
            rotateRightButton.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    rotateRightButtonActionPerformed(evt);
                }
            });

            toolBar.add(rotateRightButton);

            rotateLeftButton = new javax.swing.JButton();
            rotateLeftButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pl/com/galmelix/digitalsignature/ui/resources/viewer/icon-rotate-left24.gif"))); // NOI18N
            rotateLeftButton.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    rotateLeftButtonActionPerformed(evt);
                }
            });

            toolBar.add(rotateLeftButton);

            refreshButton = new javax.swing.JButton();
            refreshButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pl/com/galmelix/digitalsignature/ui/resources/viewer/icon-refresh24.gif"))); // NOI18N
            refreshButton.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    refreshButtonActionPerformed(evt);
                }
            });

            toolBar.add(refreshButton);

            buttonPanel.add(toolBar);

            add(buttonPanel, java.awt.BorderLayout.PAGE_START);
        }
    }

    private void rotateLeftButtonActionPerformed(java.awt.event.ActionEvent evt) {

        if (imageIcon != null) {
            // Rotates whatever is shown now, so a scaled or already rotated image is turned again.
            imageIcon = new ImageIcon(rotateImage(imageIcon.getImage(), false));
            imageLabel.setIcon(imageIcon);
        }
    }

    private void rotateRightButtonActionPerformed(java.awt.event.ActionEvent evt) {
        if (imageIcon != null) {
            imageIcon = new ImageIcon(rotateImage(imageIcon.getImage(), true));
            imageLabel.setIcon(imageIcon);
        }
    }

    /**
     * Reloads from disk, which drops any scaling or rotation; errors are only printed.
     */
    private void refreshButtonActionPerformed(java.awt.event.ActionEvent evt) {
        if (imageFile != null) {
            try {
                open(imageFile);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Also called with a null event from open and the resize listener. The image is fitted to the
     * viewport width first, and if that makes it too tall it is fitted to the height, keeping the
     * aspect ratio. ReplicateScaleFilter repeats or drops pixels and does not smooth them.
     */
    private void scaleButtonActionPerformed(java.awt.event.ActionEvent evt) {
        if (imageIcon != null) {
            Dimension viewSize = scrollImgPane.getViewport().getSize();
            Image imageIN = imageIcon.getImage();

            int widthIN = imageIN.getWidth(this);
            int heightIN = imageIN.getHeight(this);
            int widthOUT = (int) viewSize.getWidth();
            int heightOUT = widthOUT * heightIN / widthIN;

            // Example: 800x600 into a 400x200 viewport gives height 400 * 600 / 800 = 300, which
            // exceeds 200, so height becomes 200 and width 200 * 800 / 600 = 266.
            if (heightOUT > viewSize.getHeight()) {
                heightOUT = (int) viewSize.getHeight();
                widthOUT = heightOUT * widthIN / heightIN;
            }

            ImageFilter replicate = new ReplicateScaleFilter(widthOUT, heightOUT);
            ImageProducer prod = new FilteredImageSource(imageIN.getSource(), replicate);
            Image imageOUT = createImage(prod);

            imageIcon = new ImageIcon(imageOUT);
            imageLabel.setIcon(imageIcon);
        }
    }

    /**
     * The output is RGB without alpha, with width and height swapped.
     */
    private Image rotateImage(Image image, boolean right) {

        // Draw original image to a buffered image
        BufferedImage bufferedImage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
        Graphics2D bufImageGraphics = bufferedImage.createGraphics();
        bufImageGraphics.drawImage(image, 0, 0, null);

        //Transform
        AffineTransform tx = new AffineTransform();
        if (right) {
            // Pivoting at (h/2, h/2) maps each point (x, y) to (h - y, x), so the turned image
            // fills the h-by-w output exactly. The left turn's pivot at (w/2, w/2) likewise maps
            // (x, y) to (y, w - x).
            tx.rotate(Math.toRadians(90), image.getHeight(null) / 2, image.getHeight(null) / 2);
        } else {
            tx.rotate(Math.toRadians(-90), image.getWidth(null) / 2, image.getWidth(null) / 2);
        }

        //Out
        BufferedImage bufferedImageOUT = new BufferedImage(image.getHeight(null), image.getWidth(null), BufferedImage.TYPE_INT_RGB);
        ((Graphics2D) bufferedImageOUT.getGraphics()).drawImage(image, tx, null);
        return java.awt.Toolkit.getDefaultToolkit().createImage(bufferedImageOUT.getSource());
    }

    public void open(File file) throws Exception {
        if (imageIcon != null) {
            imageIcon = null;
            imageLabel.setIcon(null);
        }
        imageIcon = new ImageIcon(ImageIO.read(file));
        imageFile = file;
        if (isSmallMode()) {
            Dimension viewSize = scrollImgPane.getViewport().getSize();
            // Both dimensions must be non-positive for fitting to be deferred to the listener;
            // otherwise fitting happens now.
            if ((viewSize.getWidth() <= 0) && (viewSize.getHeight() <= 0)) {
                //Dodaj listener
                scrollImgPane.addComponentListener(new ScrollPaneComponentListener());
            } else {
                // Only an image larger than the viewport in either direction is scaled; a smaller
                // one is shown at its own size.
                if ((imageIcon.getIconWidth() > viewSize.getWidth()) || (imageIcon.getIconHeight() > viewSize.getHeight())) {
                    scaleButtonActionPerformed(null);
                } else {
                    imageLabel.setIcon(imageIcon);
                }
            }
        } else {
            imageLabel.setIcon(imageIcon);
        }
    }

    public void close() {
        imageIcon = null;
        imageLabel.setIcon(null);
    }

    /**
     * Reopens the file so that fitting starts from the original pixels; any rotation is lost, and
     * a read failure clears the image.
     */
    public void resize() {
        if (imageIcon != null) {
            try {
                open(imageFile);
            } catch (Exception ex) {
                imageIcon = null;
            }
        }
    }

    @Override
    public void setSize(int width, int height) {
        // The label and viewport get the size at once, so a small-mode open that follows can fit
        // the image before layout runs.
        imageLabel.setSize(width, height);
        scrollImgPane.getViewport().setSize(width, height);
        super.setSize(width, height);
    }

    /**
     * Fires once on the scroll pane's first resize, then removes itself. Each deferred open adds a
     * new listener.
     */
    private class ScrollPaneComponentListener implements ComponentListener {

        @Override
        public void componentResized(ComponentEvent e) {
            Dimension viewSize = scrollImgPane.getViewport().getSize();
            if ((imageIcon.getIconWidth() > viewSize.getWidth()) || (imageIcon.getIconHeight() > viewSize.getHeight())) {
                scaleButtonActionPerformed(null);
            } else {
                imageLabel.setIcon(imageIcon);
            }
            //Remove listener
            scrollImgPane.removeComponentListener(this);
        }

        @Override
        public void componentMoved(ComponentEvent e) {
        }

        @Override
        public void componentShown(ComponentEvent e) {
        }

        @Override
        public void componentHidden(ComponentEvent e) {
        }
    }
}
