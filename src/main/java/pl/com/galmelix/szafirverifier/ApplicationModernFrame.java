/*
 * Builds the main window: a fixed background image with three image buttons for configuration,
 * verification and help, plus F1, F2, F10 and F5 shortcuts for those actions and for swapping to
 * the other frame type. The constructor creates the raw components first, then applies the stored
 * frame size, the window position, the title and the inner panel bounds, and finally fills the
 * layered pane through initGUI. initGUI chooses its images by the configured language code and
 * runs again whenever the configuration dialog closes. Resizing keeps the inner panel at 600 by
 * 428 and saves the resulting frame size, and dispose clears the cached frame in MainFrameFactory.
 */
package pl.com.galmelix.szafirverifier;

import java.awt.Dimension;
import java.awt.event.WindowListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import pl.com.galmelix.szafirverifier.config.ConfigManager;
import pl.com.galmelix.szafirverifier.modify.HelpUtil;
import pl.com.galmelix.szafirverifier.util.AbstractAppFrame;
import pl.com.galmelix.szafirverifier.util.ImageButton;
import pl.com.galmelix.szafirverifier.util.ResourceHelper;

/**
 * Główne okno aplikacji.
 * 
 */
public class ApplicationModernFrame extends AbstractAppFrame implements WindowListener {


    /**
     * Szerokość obrazka menu głównego
     */
    private static final int WINDOW_X = 600;
    /**
     * Wysokość obrazka menu głównego
     */
    private static final int WINDOW_Y = 428;
    /**
     * Each initGUI run creates these three buttons anew, and the refresh thread reads the fields
     * when it runs, so it repaints the current set.
     */
    private ImageButton configButton = null;
    private ImageButton verificationButton = null;
    private ImageButton helpButton = null;
    /**
     * initGUI removes this label with removeAll and then adds it back with a new icon, so the same
     * label object is reused.
     */
    private JLabel backgroundLabel;
    private JLayeredPane layeredPane;
    /**
     * panelA has a null layout and is the content pane's only child; formComponentResized compares
     * its size with the 600 by 428 image size.
     */
    private JPanel panelA;
    private JPanel panelB;

    /**
     * Wywoływany w celu zainicjalizowania komponentów ustalonej liczby obiektów
     * GUI.
     *
     */
    ApplicationModernFrame() {
        // initComponents must come first: initPositionMainPanel and initGUI use panelB and
        // layeredPane, which are null until it runs.
        initComponents();
        initFrameSize();
        setLocationByScreen();

        // Replaces the fixed title set in initComponents.
        this.setTitle(ConfigManager.getApplicationFullVersion());

        initPositionMainPanel();


        initGUI();
        addWindowListener(this);
    }

   /**
    * Reads the last saved frame size; setting the minimum, maximum, actual and preferred size to
    * one value pins the frame. If reading either property throws, the frame keeps the size
    * initComponents gave it.
    */
   private void initFrameSize() {
        ConfigManager configManager = ConfigManager.getInstance();
        try {
            int x = configManager.getPropertyInt("ApplicationFrame.width");
            int y = configManager.getPropertyInt("ApplicationFrame.height");
            Dimension frameSize = new Dimension(x, y);
            setMinimumSize(frameSize);
            setMaximumSize(frameSize);
            setSize(frameSize);
            setPreferredSize(frameSize);
        } catch (Exception e) {
        }
    }

    private void initPositionMainPanel() {
        // Moves panelB to the origin at exactly the image size, in place of the 10, 10, 620, 430
        // bounds set in initComponents.
        panelB.setBounds(0, 0, WINDOW_X, WINDOW_Y);
    }

    private void initGUI() {
        // Clears the background and the old buttons so that a second run, after the configuration
        // dialog closes, does not stack duplicate buttons.
        layeredPane.removeAll();

        // The language enum name is lower-cased to build resource names; a code named PL selects
        // "app-background-pl.png".
        String lang = ConfigManager.getInstance().getConfig().getLanguageCode().name().toLowerCase();
        ImageIcon mainImage = ResourceHelper.getImageIcon("app-background-" + lang + ".png");
        backgroundLabel.setIcon(mainImage);
        layeredPane.add(backgroundLabel);
 
        // The three 118-pixel-wide buttons sit at x = 110, 241 and 372, leaving 13-pixel gaps (110
        // + 118 = 228, 241 − 228 = 13). The taller verification button, 94 high at y = 69, has its
        // centre at 116, level with the 79-high side buttons at y = 76 (centre 115.5).
        configButton = createImageButton ("icon-Config");
        configButton.setFocusable(true);
        configButton.setBounds(110, 76, 118, 79);
        configButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                configAction();
            }
        });

        verificationButton = createImageButton ("icon-Verification");
        verificationButton.setFocusable(true);
        verificationButton.setBounds(241, 69, 118, 94);
        verificationButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                verificationAction();
            }
        });

        helpButton = createImageButton ("icon-Help");
        helpButton.setFocusable(true);
        helpButton.setBounds(372, 76, 118, 79);
        helpButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                helpAction();
            }
        });


        // The buttons share the default layer with the background, so the moveToBack calls below
        // put the background behind them within that layer.
        layeredPane.add(configButton, javax.swing.JLayeredPane.DEFAULT_LAYER);
        layeredPane.add(verificationButton, javax.swing.JLayeredPane.DEFAULT_LAYER);
        layeredPane.add(helpButton, javax.swing.JLayeredPane.DEFAULT_LAYER);

        layeredPane.moveToBack(backgroundLabel);
        layeredPane.moveToBack(backgroundLabel);
        layeredPane.moveToBack(backgroundLabel);

        // Requests focus for the same button that the overridden requestFocus targets.
        verificationButton.requestFocus();

       javax.swing.JRootPane rootPane = this.getRootPane();
        // With WHEN_ANCESTOR_OF_FOCUSED_COMPONENT on the root pane, the keys work wherever focus
        // is inside the frame. Each key is bound to a name that the action map below resolves.
        javax.swing.InputMap iMap = rootPane.getInputMap(javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        iMap.put(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F2, 0), "F2");
        iMap.put(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F10, 0), "F10");
        iMap.put(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F1, 0), "F1");
        iMap.put(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F5, 0), "F5");

        javax.swing.ActionMap aMap = rootPane.getActionMap();
        aMap.put("F2", new javax.swing.AbstractAction() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                verificationAction();
            }
        });

        aMap.put("F10", new javax.swing.AbstractAction() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                configAction();
            }
        });

        aMap.put("F1", new javax.swing.AbstractAction() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                helpAction();
            }
        });

        aMap.put("F5", new javax.swing.AbstractAction() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // F5 first disposes this frame, which also clears the factory's cached instance.
                // It then flips the type and saves the new numeric type as "mainFrameType". The
                // next frame is built and shown later on the event queue, and getMainFrame
                // constructs it there because the cache is empty.
                ApplicationModernFrame.this.dispose();
                MainFrameFactory.switchMainFrameType();
                ConfigManager.getInstance().setProperty("mainFrameType", MainFrameFactory.getMainFrameType());
                ConfigManager.getInstance().saveProperties();
                // The try covers only the scheduling of the runnable; an exception thrown inside
                // run is not caught here.
                try {
                    java.awt.EventQueue.invokeLater(new Runnable() {
                        public void run() {
                            MainFrameFactory.getMainFrame().setVisible(true);
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Derives three resource names from the base name and language. For "icon-Help" with language
     * pl they are icon-HelpA-pl.png for the normal image, icon-HelpB-pl.png for the pressed image
     * and icon-HelpC-pl.png for the focused image.
     */
    private ImageButton createImageButton (String image) {
        String lang = ConfigManager.getInstance().getConfig().getLanguageCode().name().toLowerCase();
        String upImageRes = image + "A-" + lang + ".png";
        String downImageRes = image + "B-" + lang + ".png";
        String focusImageRes = image + "C-" + lang + ".png";

        ImageIcon upImage = ResourceHelper.getImageIcon(upImageRes);
        ImageIcon downImage = ResourceHelper.getImageIcon(downImageRes);
        ImageIcon focusImage = ResourceHelper.getImageIcon(focusImageRes);

       ImageButton button = new ImageButton (upImage, downImage, focusImage);
        return button;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        panelA = new javax.swing.JPanel();
        panelB = new javax.swing.JPanel();
        layeredPane = new javax.swing.JLayeredPane();
        backgroundLabel = new javax.swing.JLabel();

        // Closing the main window ends the whole application.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Szafir Weryfikująca");
        setMinimumSize(new java.awt.Dimension(800, 600));
        setResizable(false);
        // Each resize is routed to formComponentResized, which holds the inner panel at the image
        // size.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                formComponentResized(evt);
            }
        });

        // A one-cell grid makes panelA fill the content pane; panelA's null layout then places
        // panelB by its bounds alone.
        getContentPane().setLayout(new java.awt.GridLayout(1, 1));

        panelA.setLayout(null);

        panelB.setLayout(new java.awt.GridLayout(1, 1));

        backgroundLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // A default Polish background so the form has an image before initGUI loads the one for
        // the configured language.
        backgroundLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/pl/com/galmelix/szafirverifier/resources/icon/app-background-pl.png"))); // NOI18N
        backgroundLabel.setBounds(0, 0, 600, 430);
        layeredPane.add(backgroundLabel, javax.swing.JLayeredPane.DEFAULT_LAYER);

        panelB.add(layeredPane);

        panelA.add(panelB);
        panelB.setBounds(10, 10, 620, 430);

        getContentPane().add(panelA);

        pack();
    }//GEN-END:initComponents

    private void formComponentResized(java.awt.event.ComponentEvent evt)//GEN-FIRST:event_formComponentResized
    {
        // Corrects the frame by however far panelA differs from the image size. Example: a 620 by
        // 470 frame with panelA at 612 by 440 becomes 620 − 12 = 608 by 470 − 12 = 458. The
        // correction fires another resize event, and this check stops further changes once panelA
        // matches.
        if (panelA.getWidth() != WINDOW_X || panelA.getHeight() != WINDOW_Y) {
            java.awt.Dimension frameSize = new java.awt.Dimension(getWidth() - (panelA.getWidth() - WINDOW_X), getHeight() - (panelA.getHeight() - WINDOW_Y));
            setMinimumSize(frameSize);
            setMaximumSize(frameSize);
            setSize(frameSize);
            setPreferredSize(frameSize);
            setLocationByScreen();

            ConfigManager configManager = ConfigManager.getInstance();
            // initFrameSize reads these saved values back the next time a frame is constructed.
            configManager.setProperty("ApplicationFrame.width", getWidth());
            configManager.setProperty("ApplicationFrame.height", getHeight());
            configManager.saveProperties();
        }
    }//GEN-LAST:event_formComponentResized


    /**
     * If SzafirVerifier reports a default signature file, a verification dialog for it opens as
     * soon as the window appears; otherwise opening does nothing.
     */
    public void windowOpened(java.awt.event.WindowEvent evt) {
        File defaultSignatureFile = SzafirVerifier.getDefaultSignatureFile();
        if (defaultSignatureFile != null) {
            VerificationTaskDialog dialog = new VerificationTaskDialog(this, true, defaultSignatureFile);
            dialog.setVisible(true);
        }
    }

    public void windowClosing(java.awt.event.WindowEvent evt) {
    }

    public void windowClosed(java.awt.event.WindowEvent evt) {
    }

    public void windowIconified(java.awt.event.WindowEvent evt) {
    }

    public void windowDeiconified(java.awt.event.WindowEvent evt) {
    }

    /**
     * Each activation schedules a delayed button repaint. An always-on-top flag is cleared after
     * this event is handled, so the frame stays on top only until it is first activated.
     */
    public void windowActivated(java.awt.event.WindowEvent evt) {
        new WindowRefreshThread().start();
        if (isAlwaysOnTop()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    ApplicationModernFrame.this.setAlwaysOnTop(false);
                }
            });
        }
    }

    public void windowDeactivated(java.awt.event.WindowEvent evt) {
    }

    /**
     * Clearing the factory cache before disposing makes the next getMainFrame call build a new
     * frame instead of returning this disposed one.
     */
    @Override
    public void dispose() {
        MainFrameFactory.disposeMainFrame();
        super.dispose();
    }

    @Override
    public void requestFocus() {
        // Focus requested for the frame ends on the verification button.
        super.requestFocus();
        verificationButton.requestFocus();
    }
 
    private void verificationAction() {
        // The frame is disabled before the dialog is shown, so its buttons and shortcuts take no
        // input from then on; this method does not enable it again.
        setEnabled(false);
        VerificationTaskDialog taskDialog = new VerificationTaskDialog(this, false);
        taskDialog.setVisible(true);
    }

    /**
     * Besides disabling the frame, this attaches a listener that rebuilds the GUI when the dialog
     * closes, which is how a language change reaches the buttons.
     */
    private void configAction() {
        setEnabled(false);
        ConfigDialog dialog = new ConfigDialog(this, false);
        dialog.addWindowListener(new ConfigDialogListener());
        dialog.setVisible(true);
    }

    private void helpAction() {
        HelpUtil.showHelp();
    }

    /**
     * Odświeża przyciski chwilę po aktywacji okna.
     */
    private class WindowRefreshThread extends Thread {

        /**
         * Waits 250 ms on its own thread, off the event thread, and then repaints the buttons
         * through invokeLater so that Swing is touched only on the event thread. An interrupt only
         * shortens the wait.
         */
        @Override
        public void run() {
            try {
                sleep(250);
            } catch (InterruptedException e) {
                // ignoruj interrupt
            }
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    configButton.repaint();
                    verificationButton.repaint();
                    helpButton.repaint();
                }
            });
        }
    }

    /**
     * Po zamknięciu okna konfiguracji przebudowuje GUI.
     */
    private class ConfigDialogListener implements WindowListener {

        public void windowOpened(java.awt.event.WindowEvent evt) {
        }

        public void windowClosing(java.awt.event.WindowEvent evt) {
        }

        /**
         * Runs after the configuration dialog has closed: initGUI reloads the images for the
         * configured language, and update repaints the frame at once with its current graphics.
         */
        public void windowClosed(java.awt.event.WindowEvent evt) {
            initGUI();
            update(ApplicationModernFrame.this.getGraphics());
        }

        public void windowIconified(java.awt.event.WindowEvent evt) {
        }

        public void windowDeiconified(java.awt.event.WindowEvent evt) {
        }

        public void windowActivated(java.awt.event.WindowEvent evt) {
        }

        public void windowDeactivated(java.awt.event.WindowEvent evt) {
        }
    }
}
