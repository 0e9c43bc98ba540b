/*
 * Shows one certificate in a tabbed dialog. The summary tab holds a type icon, a title and an HTML
 * summary, and the details tab lists field and value pairs in a read-only table. The constructor
 * builds the widgets, sets their texts from resources, fills the summary and the table from the
 * certificate wrapper, and then drops the third tab. Clicking a table row shows that row's extra
 * value in the text area below. This works because certProp entries line up by index with the
 * table rows. OK or closing the window disposes the dialog.
 */
package pl.com.galmelix.digitalsignature.ui.dialogs;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import pl.com.galmelix.crypto.common.utils.CertificateInformation;
import pl.com.galmelix.crypto.library.wrappers.CertificateInfoWrapper;
import pl.com.galmelix.szafir.resources.ResourceManager;
import pl.com.galmelix.szafir.util.CryptoHelper;
import pl.com.galmelix.szafirverifier.modify.HelpUtil;
import pl.com.galmelix.util.ParameterValidator;
import pl.com.galmelix.util.swing.dialog.AbstractDialog;

/**
 * Okno prezentujące informacje o certyfikacie
 */
public class CertificateInfoDialog extends AbstractDialog {

    /**
     * Parsed certificate entries; entry i is the source of table row i, so the array and the model
     * must be filled in the same order and never reordered apart.
     */
    private CertificateInformation[] certProp = null;

    /**
     * Replaces the designer placeholder model set in initComponents; its cells cannot be edited.
     */
    private PropertiesTableModel tableModel = null;
    
    /** Creates new form CertificateInfoDialog */
    public CertificateInfoDialog(java.awt.Frame parent, boolean modal, CertificateInfoWrapper certificateInfo) {
        super(parent, modal);
        // Rejects a null wrapper before any widget is built.
        ParameterValidator.assertNotNull("certificateInfo", certificateInfo);
        // The widgets must exist before any of the following calls touch them, so this call comes
        // first.
        initComponents();
        setRes2Component();
        addEscapeAction();
        setLocationByFrame(parent);
        HelpUtil.addHelpAction(this);
        // Pressing Enter triggers OK, which disposes the dialog.
        getRootPane().setDefaultButton(acceptButton);
        textInfoLabel.setText(CryptoHelper.getCertHTMLInfo(certificateInfo, 350));
        // The icon chosen from certificate type and usage replaces the default icon loaded in
        // initComponents.
        certIcon.setIcon(
                CryptoHelper.getIconForCertificate(
                        certificateInfo.getCertType(),
                        certificateInfo.getCertUsage(),
                        CryptoHelper.CertIconSize.Normal));
        certIcon.setToolTipText(CryptoHelper.getHintForCertificate(certificateInfo.getCertType()));

        String cc = ResourceManager.getString("label.field");
        String bc = ResourceManager.getString("label.value");
        String[] colUnames = {cc, bc};
        tableModel = new PropertiesTableModel(colUnames, 0);
        // The field list comes from parsing the raw certificate buffer, giving one table row per
        // entry in array order.
        certProp = CertificateInformation.getFullCertificateInformation(certificateInfo.getBuffer());
        // Each row shows only the key and the short value. The extra value stays in certProp and
        // appears only when its row is clicked.
        for (int i = 0; i < certProp.length; i++) {
            CertificateInformation prop = certProp[i];
            String[] row = {prop.getKey(), prop.getValue()};
            tableModel.addRow(row);
        }
        // Swaps out the four-empty-row placeholder model, so its column names and classes no
        // longer apply.
        propTable.setModel(tableModel);
        // Single selection makes getSelectedRow name exactly the one row whose extra value is
        // shown.
        propTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Overrides the 10-point Courier font given to the text area in initComponents.
        valueTextArea.setFont(new Font("monospaced", Font.PLAIN, 12));
        // Removes the third tab, which is the empty panel, so two tabs remain. This must run after
        // setRes2Component has titled indices 0 to 2. Removed earlier, setTitleAt(2) there would
        // throw IndexOutOfBoundsException.
        tabbedPane.removeTabAt(2);
    }

    private void setRes2Component() {
        setTitle(ResourceManager.getString("label.certificate"));
        // The title uses a key scoped to this class, while the window title and the OK button use
        // shared keys.
        titleLabel.setText(ResourceManager.getString(CertificateInfoDialog.class, "label"));
        // Keys TabbedPane.0 to TabbedPane.2 map to tabs by index. This needs all three tabs
        // present, which holds only until the constructor removes one.
        for (int i = 0; i < 3; i++) {
            tabbedPane.setTitleAt(i, ResourceManager.getString(CertificateInfoDialog.class, "TabbedPane." + i));
        }
        exportToFileButton.setText(ResourceManager.getString(CertificateInfoDialog.class, "button.exportToFile"));
        acceptButton.setText(ResourceManager.getString("button.ok"));
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        tabbedPane = new JTabbedPane();
        jPanel1 = new JPanel();
        certIcon = new JLabel();
        jSeparator1 = new JSeparator();
        titleLabel = new JLabel();
        textInfoScrollPane = new JScrollPane();
        textInfoLabel = new JLabel();
        jPanel2 = new JPanel();
        jScrollPane1 = new JScrollPane();
        propTable = new javax.swing.JTable();
        jScrollPane2 = new JScrollPane();
        valueTextArea = new javax.swing.JTextArea();
        exportToFileButton = new JButton();
        jPanel3 = new JPanel();
        bottomPanel = new JPanel();
        acceptButton = new JButton();

        // Closing the window disposes it, just as OK does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Certyfikat");
        // Default icon, replaced in the constructor by one matching the certificate.
        certIcon.setIcon(new ImageIcon(getClass().getResource("/pl/com/galmelix/digitalsignature/ui/resources/icon-certyficateQ_32.gif")));

        titleLabel.setFont(titleLabel.getFont().deriveFont(titleLabel.getFont().getStyle() | Font.BOLD));
        titleLabel.setText("Informacje o certyfikacie");

        // With no border, the summary reads as part of the panel rather than a boxed field.
        textInfoScrollPane.setBorder(null);
        textInfoLabel.setText("Report");
        // Top alignment keeps a short summary at the top of the scroll area instead of centred
        // vertically.
        textInfoLabel.setVerticalAlignment(JLabel.TOP);
        textInfoScrollPane.setViewportView(textInfoLabel);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING).add(GroupLayout.LEADING, textInfoScrollPane, GroupLayout.DEFAULT_SIZE, 355, Short.MAX_VALUE).add(GroupLayout.LEADING, jPanel1Layout.createSequentialGroup().add(certIcon).addPreferredGap(LayoutStyle.RELATED, 18, Short.MAX_VALUE).add(titleLabel, GroupLayout.PREFERRED_SIZE, 305, GroupLayout.PREFERRED_SIZE)).add(GroupLayout.LEADING, jSeparator1, GroupLayout.DEFAULT_SIZE, 355, Short.MAX_VALUE)).addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(titleLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(certIcon)).addPreferredGap(LayoutStyle.RELATED).add(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(textInfoScrollPane, GroupLayout.PREFERRED_SIZE, 294, GroupLayout.PREFERRED_SIZE).addContainerGap())
        );
        tabbedPane.addTab("Ogólne", jPanel1);

        // Placeholder only; the constructor replaces this model with tableModel.
        propTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null},
                {null, null},
                {null, null},
                {null, null}
            },
            new String [] {
                "Pole", "Wartość"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.String.class, java.lang.String.class
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }
        });
        // The value area is refreshed on mouse clicks, and the handler reads whatever row is
        // selected at that moment.
        propTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                propTableMouseClicked(evt);
            }
        });

        jScrollPane1.setViewportView(propTable);

        // The area is read-only and starts with word wrapping; the click handler switches wrapping
        // per value.
        valueTextArea.setColumns(20);
        valueTextArea.setEditable(false);
        valueTextArea.setFont(new Font("Courier", Font.PLAIN, 10));
        valueTextArea.setLineWrap(true);
        valueTextArea.setRows(5);
        valueTextArea.setWrapStyleWord(true);
        jScrollPane2.setViewportView(valueTextArea);

        exportToFileButton.setText("Kopiuj do pliku...");
        exportToFileButton.setEnabled(false);
        exportToFileButton.setMaximumSize(new java.awt.Dimension(120, 23));
        exportToFileButton.setMinimumSize(new java.awt.Dimension(120, 23));
        exportToFileButton.setPreferredSize(new java.awt.Dimension(120, 23));

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup().addContainerGap().add(jPanel2Layout.createParallelGroup(GroupLayout.TRAILING).add(GroupLayout.LEADING, jScrollPane2, GroupLayout.DEFAULT_SIZE, 355, Short.MAX_VALUE).add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 355, Short.MAX_VALUE).add(exportToFileButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup().addContainerGap().add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 153, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(exportToFileButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap())
        );
        tabbedPane.addTab("Szczegóły", jPanel2);

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        // Empty panel for the third tab, preferring 375 by 370 pixels; the constructor removes
        // this tab.
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 375, Short.MAX_VALUE)
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 370, Short.MAX_VALUE)
        );
        tabbedPane.addTab("Ścieżka certyfikacji", jPanel3);

        acceptButton.setText("OK");
        acceptButton.setMaximumSize(new java.awt.Dimension(75, 23));
        acceptButton.setMinimumSize(new java.awt.Dimension(75, 23));
        acceptButton.setPreferredSize(new java.awt.Dimension(75, 23));
        acceptButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                acceptButtonActionPerformed(evt);
            }
        });

        GroupLayout bottomPanelLayout = new GroupLayout(bottomPanel);
        bottomPanel.setLayout(bottomPanelLayout);
        // The leading gap can grow, which keeps OK pinned to the right edge of the bottom panel.
        bottomPanelLayout.setHorizontalGroup(
            bottomPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, bottomPanelLayout.createSequentialGroup().addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(acceptButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap())
        );
        bottomPanelLayout.setVerticalGroup(
            bottomPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, bottomPanelLayout.createSequentialGroup().addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(acceptButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap())
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The tabs get fixed 10-pixel margins on both sides, while the bottom panel spans the full
        // width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(bottomPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(layout.createSequentialGroup().add(10, 10, 10).add(tabbedPane).add(10, 10, 10))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup().addContainerGap().add(tabbedPane).addPreferredGap(LayoutStyle.RELATED).add(bottomPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        // Sizes the window from the preferred sizes above, before the constructor replaces the
        // placeholder texts.
        pack();
    }

/**
 * Shows the extra value for the selected row, or clears the area when nothing is selected (index
 * -1). The row index is used directly on certProp, relying on rows matching array order.
 */
private void propTableMouseClicked(MouseEvent evt) {
	int idx = this.propTable.getSelectedRow();
	if (idx >= 0) {
	    String extraValue = certProp[idx].getExtraValue();
	    // Single-line values wrap at word boundaries to fit the width. A value containing a
	    // newline, for example "A\nB", keeps its own line breaks unwrapped, so long lines scroll
	    // sideways.
	    if (extraValue.indexOf("\n") < 0) {
		this.valueTextArea.setLineWrap(true);
		this.valueTextArea.setWrapStyleWord(true);
	    } else {
		this.valueTextArea.setLineWrap(false);
		this.valueTextArea.setWrapStyleWord(false);
	    }
	    this.valueTextArea.setText(extraValue);
	} else {
	    // Passing null empties the text area.
	    this.valueTextArea.setText(null);
	}
}

/**
 * OK only closes the dialog and reports nothing back.
 */
private void acceptButtonActionPerformed(ActionEvent evt) {
    dispose();
}

    /**
     * Table model whose cells are never editable, so clicking or double-clicking a cell never
     * opens an editor and the click handler only sees selection.
     */
    private class PropertiesTableModel extends DefaultTableModel {

	public PropertiesTableModel(Object[] columnNames, int rowCount) {
	    super(columnNames, rowCount);
	}

	public boolean isCellEditable(int row, int column) {
	    return false;
	}
    }

    private JButton acceptButton;
    private JPanel bottomPanel;
    private JLabel certIcon;
    private JButton exportToFileButton;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JSeparator jSeparator1;
    private javax.swing.JTable propTable;
    private JTabbedPane tabbedPane;
    private JLabel textInfoLabel;
    private JScrollPane textInfoScrollPane;
    private JLabel titleLabel;
    private javax.swing.JTextArea valueTextArea;

}
