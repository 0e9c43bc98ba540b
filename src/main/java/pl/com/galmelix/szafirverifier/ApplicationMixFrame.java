/*
 * Builds and runs the fixed-size "mix" main window: a background image with three image buttons
 * for configuration, verification and help, placed at absolute positions in a JLayeredPane. Each
 * button has a ButtonListener that moves keyboard focus to it when the mouse passes over and swaps
 * its icon as focus arrives or leaves, so the highlighted look follows the focus owner. Root-pane
 * keys F1, F2 and F10 call the same actions as the buttons. F5 replaces this window with the other
 * main-frame type through MainFrameFactory. The frame is its own window listener and, on first
 * show, opens a verification dialog when a default signature file is set.
 */
package pl.com.galmelix.szafirverifier;

import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;

import pl.com.galmelix.szafirverifier.config.ConfigManager;
import pl.com.galmelix.szafirverifier.modify.HelpUtil;
import pl.com.galmelix.szafirverifier.util.AbstractAppFrame;
import pl.com.galmelix.szafirverifier.util.ResourceHelper;

/**
 * Główne okno aplikacji "mix".
 */
public class ApplicationMixFrame extends AbstractAppFrame implements WindowListener {

    /**
     * Full-window background image that sits beneath the three buttons.
     */
    private JLabel backgroundLabel;
    private JButton configButton;
    private JButton helpButton;
    private JPanel jPanel2;
    private JLayeredPane layeredPane;
    private JButton verificationButton;

    ApplicationMixFrame() {
        initComponents();

        this.setLocationByScreen();
        this.setTitle(ConfigManager.getApplicationFullVersion());

        // Each listener holds two icons: the first is shown while its button has focus, the second
        // once it loses focus. The second matches the icon set in initComponents, so a button
        // starts out in its unfocused look.
        final ButtonListener configButtonListener = new ButtonListener(ResourceHelper.getImageIcon("icon-ConfigC.png"),
                ResourceHelper.getImageIcon("icon-ConfigA.png"));
        // Mouse motion and focus events go to the same listener: motion requests focus, and the
        // resulting focus change swaps the icon.
        this.configButton.addMouseMotionListener(configButtonListener);
        this.configButton.addFocusListener(configButtonListener);
        this.configButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                ApplicationMixFrame.this.configAction();
            }
        });

        final ButtonListener verificationButtonListener = new ButtonListener(
                ResourceHelper.getImageIcon("icon-VerificationC.png"),
                ResourceHelper.getImageIcon("icon-VerificationA.png"));
        this.verificationButton.addMouseMotionListener(verificationButtonListener);
        this.verificationButton.addFocusListener(verificationButtonListener);
        this.verificationButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                ApplicationMixFrame.this.verificationAction();
            }
        });

        final ButtonListener helpButtonListener = new ButtonListener(ResourceHelper.getImageIcon("icon-HelpC.png"),
                ResourceHelper.getImageIcon("icon-HelpA.png"));
        this.helpButton.addMouseMotionListener(helpButtonListener);
        this.helpButton.addFocusListener(helpButtonListener);
        this.helpButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                ApplicationMixFrame.this.helpAction();
            }
        });

        // Focus starts on verification. Its ButtonListener is already attached, so if the request
        // succeeds the focused icon appears.
        this.verificationButton.requestFocus();

        // dodajemy skróty klawiszowe
        final JRootPane rootPane = this.getRootPane();
        // Active while any component inside this frame has focus. Each keystroke maps by string
        // key to an action registered below.
        final InputMap iMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), "F2");
        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0), "F10");
        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), "F1");
        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");

        final ActionMap aMap = rootPane.getActionMap();
        aMap.put("F2", new AbstractAction() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                ApplicationMixFrame.this.verificationAction();
            }
        });
        aMap.put("F10", new AbstractAction() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                ApplicationMixFrame.this.configAction();
            }
        });
        aMap.put("F1", new AbstractAction() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                ApplicationMixFrame.this.helpAction();
            }
        });
        // dispose() must come first, because it releases this frame from MainFrameFactory. The
        // type is then switched and saved as mainFrameType. The replacement is fetched and shown
        // from a task queued on the event dispatch thread.
        aMap.put("F5", new AbstractAction() {
            @Override
            public void actionPerformed(final ActionEvent evt) {

                ApplicationMixFrame.this.dispose();

                MainFrameFactory.switchMainFrameType();
                ConfigManager.getInstance().setProperty("mainFrameType", MainFrameFactory.getMainFrameType());
                ConfigManager.getInstance().saveProperties();

                try {
                    EventQueue.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            MainFrameFactory.getMainFrame().setVisible(true);
                        }
                    });
                } catch (final Exception ex) {
                    ex.printStackTrace();
                }

            }
        });

        // Registers the frame as its own listener, so windowOpened below receives its events.
        this.addWindowListener(this);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        jPanel2 = new JPanel();
        layeredPane = new JLayeredPane();
        configButton = new JButton();
        verificationButton = new JButton();
        helpButton = new JButton();
        backgroundLabel = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Szafir Weryfikująca");
        setResizable(false);
        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        // The 1×1 grid stretches the layered pane over the whole panel. The layered pane has no
        // layout manager of its own, so its children keep their exact setBounds positions.
        jPanel2.setLayout(new GridLayout(1, 1));

        configButton.setIcon(new ImageIcon(
                getClass().getResource("/pl/com/galmelix/szafirverifier/resources/icon/icon-ConfigA.png")));
        // The button row runs config 89–195, verification 197–306 and help 308–414, with 2 px
        // between them. Verification is 13 px taller and starts 7 px higher, so its vertical
        // centre (167+39=206) lines up with the side buttons' (174+32.5≈206).
        configButton.setBounds(89, 174, 106, 65);
        // All four components share DEFAULT_LAYER. Within one layer, later-added components sit
        // lower, so the buttons, added first, paint above the background label.
        layeredPane.add(configButton, JLayeredPane.DEFAULT_LAYER);

        verificationButton.setIcon(new ImageIcon(getClass().getResource(
                "/pl/com/galmelix/szafirverifier/resources/icon/icon-VerificationA.png")));
        verificationButton.setBounds(197, 167, 109, 78);
        layeredPane.add(verificationButton, JLayeredPane.DEFAULT_LAYER);

        helpButton.setIcon(new ImageIcon(getClass().getResource(
                "/pl/com/galmelix/szafirverifier/resources/icon/icon-HelpA.png")));
        helpButton.setBounds(308, 174, 106, 65);
        layeredPane.add(helpButton, JLayeredPane.DEFAULT_LAYER);

        backgroundLabel.setHorizontalAlignment(SwingConstants.CENTER);
        backgroundLabel.setIcon(new ImageIcon(
                getClass().getResource("/pl/com/galmelix/szafirverifier/resources/icon/app-background.png")));
        // The label is 620 px wide and starts at x −10, so its centered icon is centered at x 300,
        // the middle of the 600 px window.
        backgroundLabel.setBounds(-10, 0, 620, 430);
        layeredPane.add(backgroundLabel, JLayeredPane.DEFAULT_LAYER);

        jPanel2.add(layeredPane);

        // A fixed 600×432 content size, pack() and no resizing keep the absolute positions above
        // valid.
        final GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(jPanel2,
                GroupLayout.PREFERRED_SIZE, 600, GroupLayout.PREFERRED_SIZE));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(jPanel2,
                GroupLayout.PREFERRED_SIZE, 432, GroupLayout.PREFERRED_SIZE));

        pack();
    }

    /**
     * Runs once, the first time the frame becomes visible. When SzafirVerifier returns a default
     * signature file, a VerificationTaskDialog for that file is shown right away with this frame
     * as its owner.
     */
    @Override
    public void windowOpened(final WindowEvent evt) {
        final File defaultSignatureFile = SzafirVerifier.getDefaultSignatureFile();

        if (defaultSignatureFile != null) {
            // jeśli aplikacji podano plik podpisu jako domyślny...
            final VerificationTaskDialog dialog = new VerificationTaskDialog(this, true, defaultSignatureFile);
            dialog.setVisible(true);
        }
    }

    @Override
    public void windowClosing(final WindowEvent evt) {
    }

    @Override
    public void windowClosed(final WindowEvent evt) {
    }

    @Override
    public void windowIconified(final WindowEvent evt) {
    }

    @Override
    public void windowDeiconified(final WindowEvent evt) {
    }

    @Override
    public void windowActivated(final WindowEvent evt) {
    }

    @Override
    public void windowDeactivated(final WindowEvent evt) {
    }

    /**
     * MainFrameFactory.disposeMainFrame runs before super.dispose(). The F5 handler relies on this
     * having happened before it switches the type and asks the factory for a frame.
     */
    @Override
    public void dispose() {
        // zwalniamy referencję do tego okna
        MainFrameFactory.disposeMainFrame();
        super.dispose();
    }

    /**
     * Sends any focus request on the frame on to verificationButton. The F-key bindings need a
     * focused component inside the frame, and that button also shows its focused icon.
     */
    @Override
    public void requestFocus() {
        super.requestFocus();
        this.verificationButton.requestFocus();
    }

    /**
     * Disables the whole frame, so it takes no clicks or keys while the non-modal verification
     * dialog, owned by this frame, is open.
     */
    private void verificationAction() {
        this.setEnabled(false);
        final VerificationTaskDialog taskDialog = new VerificationTaskDialog(this, false);
        taskDialog.setVisible(true);
    }

    /**
     * Disables the frame in the same way while the non-modal configuration dialog, owned by this
     * frame, is open.
     */
    private void configAction() {
        this.setEnabled(false);
        final ConfigDialog dialog = new ConfigDialog(this, false);
        dialog.setVisible(true);
    }

    private void helpAction() {
        HelpUtil.showHelp();
    }

    /**
     * Niestandardowy listener przycisków w oknie głównym. Zmienia ikonę
     * przycisku.
     */
    private class ButtonListener implements MouseMotionListener, FocusListener {
        /**
         * Icon shown while the button owns focus.
         */
        private ImageIcon focusImage = null;
        /**
         * Icon put back when the button loses focus.
         */
        private ImageIcon notFocusImage = null;

        public ButtonListener(final ImageIcon focusImage, final ImageIcon notFocusImage) {
            super();
            this.focusImage = focusImage;
            this.notFocusImage = notFocusImage;
        }

        @Override
        public void mouseDragged(final MouseEvent evt) {
            // nie obsługujemy wcale
        }

        /**
         * Requests focus only when the button does not already own it, so the stream of move
         * events over a button causes one focus change rather than one per mouse movement. The
         * cast holds because this listener is registered only on the three JButtons.
         */
        @Override
        public void mouseMoved(final MouseEvent evt) {
            // ustawiamy fokus, a w rezultacie uruchamiamy obsługę eventu
            // focusGained
            final JButton button = (JButton) evt.getComponent();

            if (button.isFocusOwner() == false) {
                button.requestFocus();
            }
        }

        @Override
        public void focusGained(final FocusEvent evt) {
            // Both mouse and keyboard paths end here, since hovering only produces a focus change;
            // the icon swap therefore lives in the two focus methods alone.
            final JButton button = (JButton) evt.getComponent();
            // pokazujemy jak wygląda przycisk z focus'ie

            button.setIcon(this.focusImage);
        }

        @Override
        public void focusLost(final FocusEvent evt) {
            final JButton button = (JButton) evt.getComponent();
            // pokazujemy jak wygląda przycisk bez focus'a

            button.setIcon(this.notFocusImage);
        }
    }
}
