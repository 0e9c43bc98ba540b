/*
 * Builds and runs the fixed-size "classic" main window: a banner, a row of three buttons for
 * verification, configuration and help, and a read-only text block, all placed at absolute bounds
 * inside one 600×432 panel. The constructor first creates the components with Polish defaults in
 * initComponents. It then overwrites the banner and labels from localized resources and binds F1,
 * F2, F10 and F5 on the root pane to the same actions as the buttons. F5 replaces this window with
 * the other main-frame type through MainFrameFactory and saves that choice. The frame is also its
 * own window listener: on first show it opens a verification dialog when a default signature file
 * is set, and on activation it clears always-on-top.
 */
package pl.com.galmelix.szafirverifier;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;

import pl.com.galmelix.szafirverifier.config.ConfigManager;
import pl.com.galmelix.szafirverifier.modify.HelpUtil;
import pl.com.galmelix.szafirverifier.util.AbstractAppFrame;
import pl.com.galmelix.szafirverifier.util.ResourceHelper;

/**
 * Główne okno aplikacji "klasyczne".
 */
public class ApplicationClassicFrame extends AbstractAppFrame implements WindowListener {

    /**
     * Holds the language-specific banner image; setRes2Component replaces the icon that
     * initComponents sets.
     */
    private JLabel banerLabel;
    private JButton configButton;
    private JButton helpButton;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JScrollPane jScrollPane2;
    /**
     * Read-only, word-wrapped description shown in the bottom panel.
     */
    private JTextArea jTextArea1;
    private JButton verificationButton;

    /**
     * initComponents must run first, because setRes2Component and requestFocus below dereference
     * the fields it creates and would otherwise throw NullPointerException.
     */
    ApplicationClassicFrame() {
        initComponents();

        this.setRes2Component();
        this.setLocationByScreen();
        // Replaces the fixed title set in initComponents with the string from
        // ConfigManager.getApplicationFullVersion().
        this.setTitle(ConfigManager.getApplicationFullVersion());

        this.verificationButton.requestFocus();

        // dodajemy skróty klawiszowe
        final JRootPane rootPane = this.getRootPane();
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes these keys fire whenever any component inside
        // this frame has focus, not only the root pane itself. Each keystroke maps to a string key
        // that the action map below resolves.
        final InputMap iMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), "F2");
        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0), "F10");
        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), "F1");
        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");

        final ActionMap aMap = rootPane.getActionMap();
        // F2, F10 and F1 call the same private methods as the three buttons, so keyboard and mouse
        // lead to identical behaviour.
        aMap.put("F2", new AbstractAction() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                ApplicationClassicFrame.this.verificationAction();
            }
        });
        aMap.put("F10", new AbstractAction() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                ApplicationClassicFrame.this.configAction();
            }
        });
        aMap.put("F1", new AbstractAction() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                ApplicationClassicFrame.this.helpAction();
            }
        });
        // Swaps the main window for the other frame type in a fixed order. dispose() first
        // releases this frame from MainFrameFactory. The type is then switched and written out
        // under mainFrameType. Only after that is the replacement fetched.
        aMap.put("F5", new AbstractAction() {
            @Override
            public void actionPerformed(final ActionEvent evt) {

                ApplicationClassicFrame.this.dispose();

                MainFrameFactory.switchMainFrameType();
                ConfigManager.getInstance().setProperty("mainFrameType", MainFrameFactory.getMainFrameType());
                ConfigManager.getInstance().saveProperties();

                try {
                    // Showing the new frame is queued on the event dispatch thread, so it happens
                    // after this key event has finished.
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

        // Registers the frame as its own listener, so windowOpened and windowActivated below
        // receive its events.
        this.addWindowListener(this);
    }

    /**
     * Metoda wczytuje zasoby, które są wyświetlane w komponentach.
     */
    private void setRes2Component() {
        // Builds the banner file name from the configured language enum constant in lower case; a
        // constant named PL, for example, gives baner-pl.png. ConfigDialogListener calls this
        // method again when configuration closes, so a changed language takes effect without
        // recreating the frame.
        final String lang = ConfigManager.getInstance().getConfig().getLanguageCode().name().toLowerCase();

        this.banerLabel.setIcon(ResourceHelper.getImageIcon("baner-" + lang + ".png"));
        this.configButton.setText(ResourceHelper.getString(ApplicationClassicFrame.class, "configButton.label"));
        this.verificationButton.setText(ResourceHelper.getString(ApplicationClassicFrame.class, "verifyButton.label"));
        this.helpButton.setText(ResourceHelper.getString(ApplicationClassicFrame.class, "helpButton.label"));
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        jPanel2 = new JPanel();
        banerLabel = new JLabel();
        jPanel1 = new JPanel();
        configButton = new JButton();
        verificationButton = new JButton();
        helpButton = new JButton();
        jPanel3 = new JPanel();
        jScrollPane2 = new JScrollPane();
        jTextArea1 = new JTextArea();

        // Closing the window from its title bar ends the whole application. The F5 path calls
        // dispose() directly, which does not go through this close operation.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Szafir Weryfikująca");
        setResizable(false);
        jPanel2.setBackground(new java.awt.Color(0, 144, 186));
        // With a null layout, the three child panels keep the exact bounds given below and stack
        // vertically: banner at 0–59, buttons at 130–270 and text at 320–430, all inside the 432
        // px content height.
        jPanel2.setLayout(null);

        banerLabel.setHorizontalAlignment(SwingConstants.LEFT);
        banerLabel.setIcon(new ImageIcon(
                getClass().getResource("/pl/com/galmelix/szafirverifier/resources/icon/baner-pl.png")));
        banerLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        banerLabel.setVerticalTextPosition(SwingConstants.TOP);
        jPanel2.add(banerLabel);
        banerLabel.setBounds(0, 0, 600, 59);

        jPanel1.setBackground(new java.awt.Color(0, 144, 186));
        // The flow is centered with 16 px gaps. Three 140 px buttons plus two inner gaps take
        // 3×140+2×16=452 px of the 600−2×16=568 px available, so they stay on one row with 58 px
        // to spare on each side.
        jPanel1.setLayout(new FlowLayout(FlowLayout.CENTER, 16, 16));

        configButton.setBackground(new java.awt.Color(255, 255, 255));
        configButton.setFont(new Font("Tahoma", Font.BOLD, 11));
        configButton.setIcon(new ImageIcon(
                getClass().getResource("/pl/com/galmelix/szafirverifier/resources/icon/icon-Config52.png")));
        configButton.setText("F10 - Konfiguracja");
        configButton.setHorizontalTextPosition(SwingConstants.CENTER);
        // Minimum, maximum and preferred sizes are all 140×116, so the flow layout never stretches
        // or shrinks the button. Centered horizontal and bottom vertical text positions put the
        // label under the icon.
        configButton.setMaximumSize(new java.awt.Dimension(140, 116));
        configButton.setMinimumSize(new java.awt.Dimension(140, 116));
        configButton.setPreferredSize(new java.awt.Dimension(140, 116));
        configButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        configButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                ApplicationClassicFrame.this.configButtonActionPerformed(evt);
            }
        });
        jPanel1.add(configButton);

        verificationButton.setBackground(new java.awt.Color(255, 255, 255));
        verificationButton.setFont(new Font("Tahoma", Font.BOLD, 11));
        verificationButton.setIcon(new ImageIcon(getClass().getResource(
                "/pl/com/galmelix/szafirverifier/resources/icon/icon-Verification52.png")));
        verificationButton.setText("F2 - Weryfikuj");
        verificationButton.setHorizontalTextPosition(SwingConstants.CENTER);
        verificationButton.setMaximumSize(new java.awt.Dimension(140, 116));
        verificationButton.setMinimumSize(new java.awt.Dimension(140, 116));
        verificationButton.setPreferredSize(new java.awt.Dimension(140, 116));
        verificationButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        verificationButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                ApplicationClassicFrame.this.verificationButtonActionPerformed(evt);
            }
        });
        jPanel1.add(verificationButton);

        helpButton.setBackground(new java.awt.Color(255, 255, 255));
        helpButton.setFont(new Font("Tahoma", Font.BOLD, 11));
        helpButton.setIcon(new ImageIcon(
                getClass().getResource("/pl/com/galmelix/szafirverifier/resources/icon/icon-Help52.png")));
        helpButton.setText("F1 - Pomoc");
        helpButton.setHorizontalTextPosition(SwingConstants.CENTER);
        helpButton.setMaximumSize(new java.awt.Dimension(140, 116));
        helpButton.setMinimumSize(new java.awt.Dimension(140, 116));
        helpButton.setPreferredSize(new java.awt.Dimension(140, 116));
        helpButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        helpButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                ApplicationClassicFrame.this.helpButtonActionPerformed(evt);
            }
        });
        jPanel1.add(helpButton);

        jPanel2.add(jPanel1);
        // A height of 140 fits the 16 px top gap plus the 116 px buttons (132 px); only part of
        // the bottom gap is cut off.
        jPanel1.setBounds(0, 130, 600, 140);

        jPanel3.setBackground(new java.awt.Color(0, 0, 153));
        // A 1×1 grid makes the scroll pane fill the whole panel.
        jPanel3.setLayout(new GridLayout(1, 1));

        jScrollPane2.setBackground(new java.awt.Color(255, 255, 255));
        jScrollPane2.setBorder(null);

        // Word wrapping makes the text area track the viewport width, so the long description
        // flows over several lines and never needs horizontal scrolling.
        jTextArea1.setEditable(false);
        jTextArea1.setFont(new Font("Tahoma", Font.PLAIN, 18));
        jTextArea1.setForeground(new java.awt.Color(0, 0, 102));
        jTextArea1.setLineWrap(true);
        jTextArea1
                .setText("Niniejsze oprogramowanie służy do weryfikacji dokumentów podpisanych podpisem niekwalifikowanym oraz kwalifikowanym, który zgodnie z ustawą o podpisie elektronicznym z dnia 18/09/2001 jest równoważny z podpisem własnoręcznym.");
        jTextArea1.setWrapStyleWord(true);
        jTextArea1.setBorder(BorderFactory.createEmptyBorder(4, 16, 4, 0));
        jScrollPane2.setViewportView(jTextArea1);

        jPanel3.add(jScrollPane2);

        jPanel2.add(jPanel3);
        jPanel3.setBounds(0, 320, 600, 110);

        final GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The content pane holds only jPanel2 at a fixed 600×432, and pack() sizes the frame
        // around it. With resizing disabled, the absolute bounds above never have to adapt.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(jPanel2,
                GroupLayout.PREFERRED_SIZE, 600, GroupLayout.PREFERRED_SIZE));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(jPanel2,
                GroupLayout.PREFERRED_SIZE, 432, GroupLayout.PREFERRED_SIZE));

        pack();
    }

    /**
     * Metoda nasłuchuje kliknięcia przycisku <code>verificationButton</code> i
     * uruchamia akcję.
     */
    private void verificationButtonActionPerformed(final ActionEvent evt) {
        this.verificationAction();
    }

    /**
     * Metoda nasłuchuje kliknięcia przycisku <code>helpButton</code> i
     * uruchamia akcję.
     */
    private void helpButtonActionPerformed(final ActionEvent evt) {
        this.helpAction();
    }

    /**
     * Metoda nasłuchuje kliknięcia przycisku <code>configButton</code> i
     * uruchamia akcję.
     */
    private void configButtonActionPerformed(final ActionEvent evt) {
        this.configAction();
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

    /**
     * Dialogs raise this frame by making it always-on-top when they close; the flag is cleared
     * once the frame has been activated, as in ApplicationModernFrame.
     */
    @Override
    public void windowActivated(final WindowEvent evt) {
        // The reset is queued rather than done inline, so it runs after this activation event has
        // been handled.
        if (isAlwaysOnTop()) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    ApplicationClassicFrame.this.setAlwaysOnTop(false);
                }
            });
        }
    }

    @Override
    public void windowDeactivated(final WindowEvent evt) {
    }

    /**
     * MainFrameFactory.disposeMainFrame runs before super.dispose(). The F5 handler relies on this
     * call having happened before it switches the type and asks the factory for a frame.
     */
    @Override
    public void dispose() {
        // zwalniamy referencję do tego okna
        MainFrameFactory.disposeMainFrame();
        super.dispose();
    }

    /**
     * Redirects any focus request on the frame to verificationButton, so the F-key bindings, which
     * need a focused component inside the frame, keep working.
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
     * Uses the same disabling as verificationAction. The attached ConfigDialogListener reloads the
     * labels and banner when the dialog closes, so a language change shows up in this frame.
     */
    private void configAction() {
        this.setEnabled(false);
        final ConfigDialog dialog = new ConfigDialog(this, false);
        dialog.addWindowListener(new ConfigDialogListener());
        dialog.setVisible(true);
    }

    private void helpAction() {
        HelpUtil.showHelp();
    }

    /**
     * Listener nasłuchujący zakończenia działania okna dialogowego do
     * konfiguracji aplikacji {@link ConfigDialog}. Jego zadaniem jest
     * przeładowywanie komponentów w aplikacji.
     */
    private class ConfigDialogListener implements WindowListener {
        @Override
        public void windowOpened(final WindowEvent evt) {
        }

        @Override
        public void windowClosing(final WindowEvent evt) {
        }

        /**
         * windowClosed fires only after the dialog has been disposed. The frame then re-reads its
         * language resources and repaints at once through update with its own Graphics, rather
         * than waiting for a queued repaint.
         */
        @Override
        public void windowClosed(final WindowEvent evt) {
            ApplicationClassicFrame.this.setRes2Component();
            ApplicationClassicFrame.this.update(ApplicationClassicFrame.this.getGraphics());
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
    }

}
