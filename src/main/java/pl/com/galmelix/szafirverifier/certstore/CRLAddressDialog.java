package pl.com.galmelix.szafirverifier.certstore;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import pl.com.galmelix.szafir.resources.ResourceManager;
import pl.com.galmelix.szafirverifier.util.ResourceHelper;
import pl.com.galmelix.util.swing.dialog.AbstractDialog;

/**
 * Dialog for entering (adding or editing) a historical CRL address. Read the result with
 * getResult after the dialog closes; null means cancelled.
 */
public class CRLAddressDialog extends AbstractDialog
{

    // entered address, null if cancelled
    private String result = null;

    /**
     * @param parent parent frame
     * @param modal whether the dialog is modal
     * @param address edited address, null for a new address
     */
    public CRLAddressDialog(Frame parent, boolean modal, String address)
    {
        super(parent, modal);
        // initialize components
        initComponents();
        // set texts from resource files
        setRes2Component();
        // edited address
        addressTextField.setText(address);
        // Packed after the texts and the address are set, so the size fits them. Positioning comes
        // after packing.
        pack();
        // ESC action closing the dialog
        addEscapeAction();
        // position the dialog relative to the parent
        setLocationByFrame(parent);
    }

    /**
     * Sets the component texts.
     */
    private void setRes2Component()
    {
        setTitle(ResourceHelper.getString(CRLAddressDialog.class, "title"));
        addressLabel.setText(ResourceHelper.getString(CRLAddressDialog.class, "label.1") + " ");
        okButton.setText(ResourceManager.getString("button.ok"));
        cancelButton.setText(ResourceManager.getString("button.cancel"));
    }

    private void initComponents()
    {
        // The component fields are null until here, so this must run before setRes2Component and
        // setText in the constructor.
        addressLabel = new JLabel();
        // 50 columns sets the preferred width that pack uses.
        addressTextField = new JTextField(50);
        okButton = new JButton();
        cancelButton = new JButton();

        // Closing the window, like Cancel or ESC, leaves result null.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        JPanel addressPanel = new JPanel(new BorderLayout(5, 0));
        addressPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        addressPanel.add(addressLabel, BorderLayout.WEST);
        addressPanel.add(addressTextField, BorderLayout.CENTER);

        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        getContentPane().add(addressPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // Enter confirms
        getRootPane().setDefaultButton(okButton);
    }

    private void okButtonActionPerformed(ActionEvent evt)
    {
        // Only OK sets the result. An all-blank entry gives an empty string, not null.
        result = addressTextField.getText().trim();
        dispose();
    }

    /**
     * @return entered address; null or empty if cancelled
     */
    public String getResult()
    {
        return result;
    }

    private JLabel addressLabel;
    private JTextField addressTextField;
    private JButton okButton;
    private JButton cancelButton;

}
