/*
 * Asks whether to overwrite a file and records which of up to four answers was picked. The
 * constructor builds the buttons, sets their captions from resources, and then applies the
 * caller's title and message. In MODE_BASIC the two apply-to-all buttons are removed, leaving yes
 * and no. Each button stores its R_ constant in result and disposes the dialog, and callers read
 * getResult afterwards. Closing the window without pressing a button keeps the default R_NO.
 */
package pl.com.galmelix.digitalsignature.ui.dialogs.basic;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import pl.com.galmelix.szafir.resources.ResourceManager;
import pl.com.galmelix.util.swing.dialog.AbstractDialog;

public class OverrideDialog extends AbstractDialog {

    /** Typ okna z ograniczoną liczbą buttonów */
    public static final int MODE_BASIC = 1;

    /** Typ okna z rozszerzoną liczbą buttonów */
    public static final int MODE_EXPANDED = 2;

    /** Nadpisz */
    public static final int R_YES = 1;

    /** Nadpisz, zastosuj wybór do wszystkich */
    public static final int R_YES_TO_ALL = 2;

    /** Nie nadpisuj */
    public static final int R_NO = 3;

    /** Nie nadpisuj, zastosuj wybór do wszystkich */
    public static final int R_NO_TO_ALL = 4;

    /**
     * Starts as R_NO, so closing the window through its frame (DISPOSE_ON_CLOSE) counts as
     * declining.
     */
    private int result = R_NO;
    
    /**
     * Any mode other than MODE_BASIC, including MODE_EXPANDED, keeps all four buttons.
     */
    public OverrideDialog(Frame parent, boolean modal, String title, String message, String fileName, int mode) {
        super(parent, modal);

        // Must come before setRes2Component and the button removals, which work on the widgets it
        // creates.
        initComponents();
        setRes2Component();
        setLocationByFrame(parent);
        // The caller's title and message replace the placeholder label text set in initComponents.
        setTitle(title);
        messageLabel.setText(message);
        // Removing the two apply-to-all buttons leaves only yes and no, in that order.
        if(mode == MODE_BASIC)
        {
            buttonPanel.remove(yesToAllButton);
            buttonPanel.remove(noToAllButton);
        }
    }

    private void setRes2Component()
    {
        yesButton.setText(ResourceManager.getString("button.yes"));
        noButton.setText(ResourceManager.getString("button.no"));
        // The apply-to-all captions use keys scoped to this class, while yes and no use shared
        // keys.
        yesToAllButton.setText(ResourceManager.getString(OverrideDialog.class, "button.yesToAll"));
        noToAllButton.setText(ResourceManager.getString(OverrideDialog.class, "button.noToAll"));
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        buttonPanel = new JPanel();
        yesButton = new JButton();
        yesToAllButton = new JButton();
        noButton = new JButton();
        noToAllButton = new JButton();
        messageLabel = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        yesButton.setText("Tak");
        yesButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                yesButtonActionPerformed(evt);
            }
        });

        // Buttons are added in the order yes, yes to all, no, no to all, which sets their
        // left-to-right order in the panel.
        buttonPanel.add(yesButton);

        yesToAllButton.setText("Tak, na wszystkie");
        yesToAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                yesToAllButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(yesToAllButton);

        noButton.setText("Nie");
        noButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                noButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(noButton);

        noToAllButton.setText("Nie, na wszystkie");
        noToAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                noToAllButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(noToAllButton);

        // The message font is one point larger than the label's default.
        messageLabel.setFont(messageLabel.getFont().deriveFont(messageLabel.getFont().getSize()+1f));
        messageLabel.setHorizontalAlignment(JLabel.CENTER);
        messageLabel.setIcon(new ImageIcon(getClass().getResource("/pl/com/galmelix/digitalsignature/ui/resources/dialogs/icon-dialog-question48.gif")));
        // Placeholder text, always replaced by the constructor's message.
        messageLabel.setText("<html><div align='center'><font color='blue'><b>Plik o nazwie \"???\" istnieje, czy chcesz go nadpisać?</b></font></div></html>");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, messageLabel, GroupLayout.DEFAULT_SIZE, 382, Short.MAX_VALUE).add(GroupLayout.TRAILING, buttonPanel, GroupLayout.DEFAULT_SIZE, 382, Short.MAX_VALUE)).addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, layout.createSequentialGroup().addContainerGap().add(messageLabel, GroupLayout.DEFAULT_SIZE, 89, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(buttonPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap()));
        pack();
    }

    /**
     * Each button handler stores its own result before disposing, so getResult reflects the last
     * button pressed.
     */
    private void noToAllButtonActionPerformed(ActionEvent evt) {        
        result = R_NO_TO_ALL;
        dispose();
    }

    private void noButtonActionPerformed(ActionEvent evt) {
        result = R_NO;
        dispose();
    }

    private void yesToAllButtonActionPerformed(ActionEvent evt) {        
        result = R_YES_TO_ALL;
        dispose();
    }

    private void yesButtonActionPerformed(ActionEvent evt) {        
        result = R_YES;
        dispose();
    }

    private JPanel buttonPanel;
    private JLabel messageLabel;
    private JButton noButton;
    private JButton noToAllButton;
    private JButton yesButton;
    private JButton yesToAllButton;

    /**
     * Meaningful once the dialog has closed; for a modal dialog, read it after setVisible(true)
     * returns.
     */
    public int getResult() {
        return result;
    }
}
