/*
 * Shows a clickable image on a JLabel and switches among four icons as the mouse, keyboard and
 * focus change. The mouse, motion and key listeners write the shared clicked and down flags, and
 * each change ends in updateImage, which turns the flags, the enabled state and focus ownership
 * into the icon shown. A click reaches the registered ActionListener chain when a press and a
 * release both land on the icon area, or when Enter is released. The disabled icon is a
 * half-transparent copy of the up icon, made once in the constructor.
 */
package pl.com.galmelix.szafirverifier.util;

import java.awt.AWTEventMulticaster;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import pl.com.galmelix.util.ParameterValidator;

/**
 * Button component based on image icon as button graphics.
 * 
 */
public class ImageButton extends JLabel {

    /**
     * Image for button.
     */
    private ImageIcon upImage = null;

    /**
     * Down image for button.
     */
    private ImageIcon downImage = null;

    /**
     * Focus image for button.
     */
    private ImageIcon focusImage = null;

    /**
     * Disable image for button.
     */
    private ImageIcon disabledImage = null;

    /**
     * Width.
     */
    private int w = 0;

    /**
     * Height.
     */
    private int h = 0;

    /**
     * Clicked variable.
     */
    private boolean clicked = false;

    /**
     * Down/up variable.
     */
    private boolean down = false;

    /**
     * Action listener.
     */
    private ActionListener actionListener = null;

    /**
     * RGBImageFilter code for disable effect.
     */
    private class ImageButtonDisableFilter extends RGBImageFilter {

        public ImageButtonDisableFilter() {
            // The result does not depend on x or y, so the filter may be run on the colour table
            // of an indexed image instead of on each pixel.
            canFilterIndexColorModel = true;
        }

        public int filterRGB(int x, int y, int rgb) {
            {
                // Keeps the red, green and blue bits and forces alpha to 0x80, about half opaque;
                // for example 0xFF3366CC becomes 0x803366CC.
                return (rgb & 0xFFFFFF) | 0x80000000;
            }
        }
    }

    /**
     * Mouse listener code.
     */
    private class ImageButtonMouseListener extends MouseAdapter {

        @Override
        public void mousePressed(MouseEvent evt) {
            Point p = evt.getPoint();
            // The hit test uses the icon size kept in w and h, not the label size, and both bounds
            // are strict, so a point at x = 0 or x = w counts as outside.
            if (p.x < w && p.y < h && p.x > 0 && p.y > 0) {
                if (ImageButton.this.isEnabled()) {
                    // Marks that the press began on the icon while enabled; only then can the
                    // release fire an action.
                    clicked = true;
                    down = true;
                    updateImage();
                }
            }
        }

        @Override
        public void mouseReleased(MouseEvent evt) {
            Point p = evt.getPoint();
            // The down icon is dropped before the hit test, so the button looks released even when
            // the mouse is let go outside it.
            if (down) {
                down = false;
                updateImage();
            }
            if (p.x < w && p.y < h && p.x > 0 && p.y > 0) {
                if (clicked) {
                    ActionEvent actionEvent = new ActionEvent(evt.getComponent(), 0,
                            "click");
                    if (actionListener != null) {
                        actionListener.actionPerformed(actionEvent);
                    }
                }
            }
            // Cleared on every release, so the next click needs a fresh press.
            clicked = false;
        }

    }

    /**
     * Mouse motion listener code.
     */
    private class ImageButtonMouseMotionListener extends MouseMotionAdapter {

        @Override
        public void mouseDragged(MouseEvent evt) {
            Point p = evt.getPoint();
            // While a started press is dragged, leaving the icon shows the up look and coming back
            // shows the down look again, without firing anything.
            if (p.x < w && p.y < h && p.x > 0 && p.y > 0) {
                if (clicked) {
                    if (!down) {
                        down = true;
                        updateImage();
                    }
                }
            } else {
                if (down) {
                    down = false;
                    updateImage();
                }
            }
        }

        @Override
        public void mouseMoved(MouseEvent evt) {
            Point p = evt.getPoint();
            if (p.x < w && p.y < h && p.x > 0 && p.y > 0) {
                // Hovering takes keyboard focus, so the focus icon also serves as the hover look.
                if (!ImageButton.this.isFocusOwner()) {
                    ImageButton.this.requestFocus();
                    updateImage();
                }
            }
        }

    }

    /**
     * Focus listener code.
     */
    private class ImageButtonFocusListener implements FocusListener {

        public void focusGained(FocusEvent evt) {
            updateImage();
        }

        public void focusLost(FocusEvent evt) {
            updateImage();
        }

    }

    /**
     * Key listener code.
     */
    private class ImageButtonKeyListener extends KeyAdapter {

        @Override
        public void keyPressed(KeyEvent evt) {
            if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                down = true;
                updateImage();
            }
        }

        @Override
        public void keyReleased(KeyEvent evt) {
            if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                // Releasing Enter fires an action with command "enter"; unlike the mouse path, no
                // clicked flag is checked.
                down = false;
                updateImage();
                ActionEvent actionEvent = new ActionEvent(evt.getComponent(), 0, "enter");
                if (actionListener != null) {
                    actionListener.actionPerformed(actionEvent);
                }
            }
        }

    }

    /**
     * Construct image button.
     * 
     * @param upImage Image for button.
     * 
     * @param downImage Down image for button. Can be null. If is null then
     * upImage is used.
     * 
     * @param focusImage Focus image for button. Can be null. If is null then
     * upImage is used.
     */
    public ImageButton(ImageIcon upImage, ImageIcon downImage, ImageIcon focusImage) {
        super();
        ParameterValidator.assertNotNull("upImage", upImage);
        this.upImage = upImage;
        // A missing down or focus icon falls back to the up icon, so updateImage never sets a null
        // icon.
        if (downImage != null) {
            this.downImage = downImage;
        } else {
            this.downImage = upImage;
        }
        if (focusImage != null) {
            this.focusImage = focusImage;
        } else {
            this.focusImage = upImage;
        }
        setText(null);
        setIcon(upImage);
        // Builds the disabled icon by running the up icon's pixels through the filter above.
        Image image = this.createImage(new FilteredImageSource(upImage.getImage().getSource(),
                new ImageButtonDisableFilter()));
        disabledImage = new ImageIcon(image);
        w = upImage.getIconWidth();
        h = upImage.getIconHeight();
        addMouseListener(new ImageButtonMouseListener());
        addMouseMotionListener(new ImageButtonMouseMotionListener());
        addFocusListener(new ImageButtonFocusListener());
        addKeyListener(new ImageButtonKeyListener());
    }

    /**
     * Add action listener.
     * 
     * @param listener Listener to add.
     */
    public void addActionListener(ActionListener listener) {
        // AWTEventMulticaster chains listeners into the single field; adding to null gives the
        // listener itself, and removing the last one gives null again.
        actionListener = AWTEventMulticaster.add(actionListener, listener);
    }

    /**
     * Remove action listener.
     * 
     * @param listener Listener to remove.
     */
    public void removeActionListener(ActionListener listener) {
        actionListener = AWTEventMulticaster.remove(actionListener, listener);
    }

    /**
     * Updates current image. Checks for up/down/disable/focus state and updates
     * current icon.
     */
    private void updateImage() {
        // Disabled wins over everything, then the down state, then focus; the up icon is shown
        // otherwise.
        if (isEnabled()) {
            if (down) {
                setIcon(downImage);
            } else {
                if (this.isFocusOwner()) {
                    setIcon(focusImage);
                } else {
                    setIcon(upImage);
                }
            }
        } else {
            setIcon(disabledImage);
        }
    }

}
