/*
 * Shows the verification results of a task. The constructor takes the task's signature records,
 * builds a table above a tabbed pane and starts a SwingWorker. The worker verifies each record in
 * turn in the background and stores its result and status on the record's signature object. The
 * table refreshes as records are published. When the worker is done, an overall summary is written
 * and the first row is selected. Selecting a row fills the status label, certification path tree,
 * attributes button and data viewer, plus a third tab for a counter-signature. Closing the dialog
 * re-enables and restores the main frame.
 */
package pl.com.galmelix.szafirverifier;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import pl.com.galmelix.crypto.library.adapters.VerifyingAdapter;
import pl.com.galmelix.crypto.library.properties.VerifyingProperties;
import pl.com.galmelix.crypto.library.wrappers.ReferenceWrapper;
import pl.com.galmelix.crypto.library.wrappers.SignatureWrapper;
import pl.com.galmelix.crypto.library.wrappers.VerifyingResultWrapper;
import pl.com.galmelix.crypto.provider.PublicProvider;
import pl.com.galmelix.digitalsignature.ui.tasks.AbstractTaskInfoDialog;
import pl.com.galmelix.digitalsignature.ui.tasks.CounterSignaturePanel;
import pl.com.galmelix.szafir.resources.KeysOfErrors;
import pl.com.galmelix.szafir.resources.KeysOfVerificationStatus;
import pl.com.galmelix.szafir.resources.ResourceManager;
import pl.com.galmelix.szafir.tasks.VerificationTOSStatus;
import pl.com.galmelix.szafir.util.ResourceIdentifier;
import pl.com.galmelix.szafirverifier.config.ConfigManager;
import pl.com.galmelix.szafirverifier.modify.DialogFactory;
import pl.com.galmelix.szafirverifier.modify.HelpUtil;
import pl.com.galmelix.szafirverifier.modify.VerificationTaskHelper;
import pl.com.galmelix.szafirverifier.task.SignatureRecord;
import pl.com.galmelix.szafirverifier.task.TimeSource;
import pl.com.galmelix.szafirverifier.task.VerificationSignatureObject;
import pl.com.galmelix.szafirverifier.task.VerificationTask;
import pl.com.galmelix.szafirverifier.util.AbstractAppFrame;
import pl.com.galmelix.szafirverifier.util.ResourceHelper;
import pl.com.galmelix.util.DateTimeHelper;
import pl.com.galmelix.util.html.HTMLBuilder;

/**
 * Result window: verifies each ticked signature of the task (in the background) and shows its
 * status, certification path, attributes, counter-signature and signed data.
 */
public class VerificationDialog extends AbstractTaskInfoDialog {

    private static final long serialVersionUID = 8129547017381204755L;

    private static final Logger logger = Logger.getLogger(VerificationDialog.class.getName());

    private VerificationTask task = null;

    private List<SignatureRecord> records = null;

    private SignatureTableModel tableModel = new SignatureTableModel();

    private JLabel summaryLabel = new JLabel();

    private JTable signatureTable = new JTable();

    private JLabel statusLabel = new JLabel();

    private JTree certTree = new JTree();

    private JScrollPane certTreeScrollPane = new JScrollPane(certTree);

    private JButton attributesButton = new JButton();

    private JTabbedPane tabbedPane = new JTabbedPane();

    private CounterSignaturePanel counterSignaturePanel = new CounterSignaturePanel();

    public VerificationDialog(Frame parent, boolean modal, VerificationTask task) {
        super(parent, modal, ResourceHelper.getString(VerificationDialog.class, "title"));
        this.task = task;
        // This list is shared by the table model, the worker and the row selection, and is never
        // changed afterwards, so a table row index is the list index.
        this.records = task.toSignatureRecordList(true);
        initComponents();
        addEscapeAction();
        HelpUtil.addHelpAction(this);
        // windowClosed runs once the dialog is disposed. The main frame is then made
        // always-on-top, enabled, de-iconified and given focus.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent evt) {
                // gives the main frame back, as VerificationTaskDialog does after a cancel
                AbstractAppFrame applicationFrame = MainFrameFactory.getMainFrame();
                applicationFrame.setAlwaysOnTop(true);
                applicationFrame.setEnabled(true);
                applicationFrame.setState(Frame.NORMAL);
                applicationFrame.requestFocusInWindow();
                applicationFrame.requestFocus();
            }
        });
        setSize(900, 640);
        setLocationByFrame(parent);
        // The worker starts only after all components exist, since its process and done callbacks
        // use the table model, summary label and table.
        new VerificationWorker().execute();
    }

    private void initComponents() {
        // Until the worker is done, the summary shows the verifying message.
        summaryLabel.setText(getHTML(ResourceHelper.getString(VerificationDialog.class, "message.verifying"), false));
        summaryLabel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

        signatureTable.setModel(tableModel);
        signatureTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        signatureTable.getTableHeader().setReorderingAllowed(false);
        // Column 2 holds VerificationTOSStatus objects (see getValueAt), which the status renderer
        // casts and colours.
        signatureTable.getColumnModel().getColumn(2).setCellRenderer(new StatusCellRenderer());
        signatureTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                // Skipping adjusting events fills the tabs once per finished selection change
                // instead of for each intermediate event.
                if (!evt.getValueIsAdjusting()) {
                    showRecord(signatureTable.getSelectedRow());
                }
            }
        });

        initCertTree(certTree);
        attributesButton.setText(ResourceHelper.getString(VerificationDialog.class, "button.attributes"));
        // Stays disabled until showRecord finds a result with attributes for the selected
        // signature.
        attributesButton.setEnabled(false);
        attributesButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                VerifyingResultWrapper result = getSelectedRecord().getSignatureObject().getVerifyingResult();
                DialogFactory.getAttributesInfoDialog(
                        ResourceHelper.getString(VerificationDialog.class, "button.attributes"),
                        result.getAttributes()).setVisible(true);
            }
        });

        JPanel signaturePanel = new JPanel(new BorderLayout(4, 4));
        signaturePanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        statusLabel.setVerticalAlignment(JLabel.TOP);
        signaturePanel.add(statusLabel, BorderLayout.PAGE_START);
        certTreeScrollPane.setBorder(BorderFactory.createTitledBorder(
                ResourceHelper.getString(VerificationDialog.class, "label.certPath")));
        signaturePanel.add(certTreeScrollPane, BorderLayout.CENTER);
        JPanel attributesPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        attributesPanel.add(attributesButton);
        signaturePanel.add(attributesPanel, BorderLayout.PAGE_END);

        JPanel dataPanel = new JPanel(new GridLayout(1, 1));
        // The viewer field comes from the superclass. The data tab shows the file chosen by
        // getSignedDataFile for the selected row.
        dataPanel.add(viewer);

        tabbedPane.addTab(ResourceHelper.getString(VerificationDialog.class, "tab.signature"), signaturePanel);
        tabbedPane.addTab(ResourceHelper.getString(VerificationDialog.class, "tab.data"), dataPanel);

        // The table fills the top of the vertical split with the divider 160 pixels down, and the
        // tabs for the selected signature sit below.
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(signatureTable), tabbedPane);
        splitPane.setDividerLocation(160);

        JButton helpButton = new JButton(ResourceManager.getString("button.help"));
        helpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                HelpUtil.showHelp(VerificationDialog.this);
            }
        });
        JButton closeButton = new JButton(ResourceManager.getString("button.close"));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(helpButton);
        buttonPanel.add(closeButton);
        // Enter presses Close.
        getRootPane().setDefaultButton(closeButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(summaryLabel, BorderLayout.PAGE_START);
        getContentPane().add(splitPane, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.PAGE_END);
    }

    private SignatureRecord getSelectedRecord() {
        int row = signatureTable.getSelectedRow();
        // Returns null when no row is selected.
        return (row >= 0) ? records.get(row) : null;
    }

    /**
     * Fills the tabs for the signature in the given row.
     */
    private void showRecord(int row) {
        // A cleared selection (row -1) leaves the tabs as they were.
        if (row < 0) {
            return;
        }
        VerificationSignatureObject signatureObject = records.get(row).getSignatureObject();
        SignatureWrapper signature = signatureObject.getSignature();
        VerifyingResultWrapper result = signatureObject.getVerifyingResult();

        StringBuilder text = new StringBuilder();
        // The subject is escaped because it goes into HTML; String.valueOf turns a null subject
        // into the text "null".
        text.append("<b>").append(HTMLBuilder.escape(String.valueOf(signature.getCertificateSubject()))).append("</b><br>");
        text.append(signatureObject.getStatus().toHTMLString());
        if (signatureObject.getStatusDescription() != null) {
            text.append("<br>").append(HTMLBuilder.escape(signatureObject.getStatusDescription()));
        }
        text.append("<br>").append(ResourceHelper.getString(VerificationDialog.class, "label.time")).append(" ");
        text.append(task.getTimeSource().getLabel());
        // The user's own time is added only for USER_TIME and only when one was given.
        if (task.getTimeSource().equals(TimeSource.USER_TIME) && task.getUserTime() != null) {
            text.append(" (").append(DateTimeHelper.toString(task.getUserTime(), DATE_TIME_FORMAT)).append(")");
        }
        statusLabel.setText(getHTML(text.toString(), false));

        // When no result has been stored (for example, verify threw first), null goes to
        // addCertList and the attributes button is disabled.
        addCertList(result != null ? result.getCertPath() : null, certTree, certTreeScrollPane);
        attributesButton.setEnabled(result != null && result.getAttributes() != null);

        File data = getSignedDataFile(signatureObject);
        viewer.open(data);

        // Index 2 can only be the counter-signature tab left by the previous selection. It is
        // removed first, so the dialog holds at most one such tab and only for a
        // counter-signature.
        if (tabbedPane.getTabCount() > 2) {
            tabbedPane.removeTabAt(2);
        }
        if (signature.isCounterSignature()) {
            counterSignaturePanel.setSignature(signature);
            // The signature value is passed on only when it is non-null and non-empty.
            if (signature.getSignatureValue() != null && signature.getSignatureValue().length() > 0) {
                counterSignaturePanel.setSignatureValue(signature.getSignatureValue());
            }
            counterSignaturePanel.setData(data);
            tabbedPane.addTab(ResourceHelper.getString(VerificationDialog.class, "tab.counterSignature"),
                    counterSignaturePanel);
        }
    }

    /**
     * The data file given by the user, else the first attachment, else the signature file itself
     * (data inside it).
     */
    private File getSignedDataFile(VerificationSignatureObject signatureObject) {
        // The user's data file wins. Otherwise the first value of each map is taken, in that map's
        // iteration order, checking the data map before the attachments.
        if (signatureObject.getDataForSign() != null) {
            return signatureObject.getDataForSign().toFile();
        }
        if (!signatureObject.getDataForSignMap().isEmpty()) {
            return signatureObject.getDataForSignMap().values().iterator().next().toFile();
        }
        if (!signatureObject.getEnvelopedAttachmentMap().isEmpty()) {
            return signatureObject.getEnvelopedAttachmentMap().values().iterator().next().toFile();
        }
        // With none of these, the signature file itself is shown.
        return ResourceIdentifier.toResource(signatureObject.getSignature().getSignatureFile()).toFile();
    }

    /**
     * Verification properties for one signature: local store, verifying time from the task's time
     * source (none for the time-stamp time: the verifier takes it from the signature) and the data
     * files the user pointed to.
     */
    private VerifyingProperties getVerifyingProperties(VerificationSignatureObject signatureObject) {
        SignatureWrapper signature = signatureObject.getSignature();
        VerifyingProperties properties = new VerifyingProperties();
        properties.setLocalStore(ConfigManager.getInstance().getLocalStore());
        properties.setSignatureType(signature.getSignatureType());
        properties.setSignatureFileURI(signature.getSignatureFile());
        properties.setEnvelopedSignature(signature.isEnveloped());
        Date verifyingDate = null;
        // SYSTEM_TIME reads the clock separately for each signature, so signatures in one task can
        // be checked at slightly different moments. Any time source other than these three leaves
        // the date null.
        if (task.getTimeSource().equals(TimeSource.SYSTEM_TIME)) {
            verifyingDate = new Date();
        } else if (task.getTimeSource().equals(TimeSource.USER_TIME)) {
            // May be null when the user gave no time, as showRecord also allows.
            verifyingDate = task.getUserTime();
        } else if (task.getTimeSource().equals(TimeSource.SIGNING_TIME)) {
            verifyingDate = signature.getSigningTime();
        }
        properties.setVerifyingDate(verifyingDate);
        // The user's data file is keyed by its file name and map entries by their map keys. All
        // are added, the user's file first.
        if (signatureObject.getDataForSign() != null) {
            ReferenceWrapper reference = new ReferenceWrapper(signatureObject.getDataForSign().toURI());
            reference.setDataKey(signatureObject.getDataForSign().getName());
            properties.addReferenceWrapper(reference);
        }
        addReferences(properties, signatureObject.getDataForSignMap());
        addReferences(properties, signatureObject.getEnvelopedAttachmentMap());
        return properties;
    }

    private void addReferences(VerifyingProperties properties, Map<String, ResourceIdentifier> dataMap) {
        for (Map.Entry<String, ResourceIdentifier> entry : dataMap.entrySet()) {
            ReferenceWrapper reference = new ReferenceWrapper(entry.getValue().toURI());
            reference.setDataKey(entry.getKey());
            properties.addReferenceWrapper(reference);
        }
    }

    /**
     * Verifies one signature and stores its result and status in the record.
     */
    private void verify(SignatureRecord record) {
        VerificationSignatureObject signatureObject = record.getSignatureObject();
        VerificationTOSStatus status;
        String description = null;
        try {
            // A new adapter and PublicProvider are created for each signature.
            VerifyingAdapter adapter = new VerifyingAdapter(null, null);
            adapter.setPublicProvider(new PublicProvider());
            VerifyingResultWrapper result = adapter.verifySignature(signatureObject.getSignature(),
                    getVerifyingProperties(signatureObject));
            signatureObject.setVerifyingResult(result);
            // Result code 0 means correct; any other code is negative and takes the failure
            // message as the description.
            if (result.getResult() == 0) {
                status = VerificationTOSStatus.CORRECTLY_VERIFIED;
            } else {
                status = VerificationTOSStatus.NEGATIVELY_VERIFIED;
                description = result.getFailureMessage();
            }
        } catch (Throwable th) {
            // also the errors of classes whose string tables are hidden: the signature gets ERROR
            logger.log(Level.SEVERE, ResourceManager.getString(KeysOfErrors.UNCLASSIFIED_ERROR), th);
            status = VerificationTOSStatus.ERROR;
            // Without a message, the description is the unclassified-error text followed by the
            // class name, e.g. "<text> (java.lang.NullPointerException)".
            description = (th.getMessage() != null) ? th.getMessage()
                    : ResourceManager.getString(KeysOfErrors.UNCLASSIFIED_ERROR) + " (" + th.getClass().getName() + ")";
        }
        // Every path through verify ends here, so each verified record gets a status even when the
        // verification threw.
        signatureObject.setStatus(status, description);
    }

    /**
     * Summary of all results: every signature valid, one invalid, errors, or some not valid.
     */
    private String getSummary() {
        // Only the three outcomes that verify sets are counted; any other status adds to none of
        // the counters.
        int correct = 0;
        int negative = 0;
        int error = 0;
        for (SignatureRecord record : records) {
            VerificationTOSStatus status = record.getSignatureObject().getStatus();
            if (status.equals(VerificationTOSStatus.CORRECTLY_VERIFIED)) {
                correct++;
            } else if (status.equals(VerificationTOSStatus.NEGATIVELY_VERIFIED)) {
                negative++;
            } else if (status.equals(VerificationTOSStatus.ERROR)) {
                error++;
            }
        }
        String key;
        VerificationTOSStatus status;
        // Order of precedence: none, all correct, any negative, any error, else incomplete. For
        // example, 1 correct, 1 negative and 1 error give NEGATIVELY_VERIFIED, while 1 correct and
        // 1 error give ERROR.
        if (records.isEmpty()) {
            key = KeysOfVerificationStatus.SIG_NONE;
            status = VerificationTOSStatus.NONE;
        } else if (correct == records.size()) {
            key = KeysOfVerificationStatus.SIG_CORRECTLY_VERIFIED;
            status = VerificationTOSStatus.CORRECTLY_VERIFIED;
        } else if (negative > 0) {
            key = KeysOfVerificationStatus.SIG_NEGATIVELY_VERIFIED;
            status = VerificationTOSStatus.NEGATIVELY_VERIFIED;
        } else if (error > 0) {
            key = KeysOfVerificationStatus.SIG_ERROR;
            status = VerificationTOSStatus.ERROR;
        } else {
            key = KeysOfVerificationStatus.SIG_INCOMPLETELY_VERIFIED;
            status = VerificationTOSStatus.INCOMPLETELY_VERIFIED;
        }
        // The colour comes from the overall status, and the text is bold and one size larger.
        return "<font size='+1' color='" + status.getHTMLColor() + "'><b>" + ResourceManager.getString(key)
                + "</b></font>";
    }

    private class VerificationWorker extends SwingWorker<Void, SignatureRecord> {

        @Override
        protected Void doInBackground() {
            // Runs off the event thread. Records are verified one after another, and each is
            // published as soon as its status is set, so rows update as they finish.
            for (SignatureRecord record : records) {
                verify(record);
                publish(record);
            }
            return null;
        }

        @Override
        protected void process(List<SignatureRecord> chunks) {
            // The chunks themselves are not read: statuses live in the records, so refreshing the
            // whole table shows them.
            tableModel.fireTableDataChanged();
        }

        @Override
        protected void done() {
            // Runs on the event thread after the loop. It refreshes the table again, writes the
            // summary and selects the first row.
            tableModel.fireTableDataChanged();
            summaryLabel.setText(getHTML(getSummary(), false));
            if (!records.isEmpty()) {
                // Selecting row 0 fires the selection listener, which fills the tabs for the first
                // signature.
                signatureTable.setRowSelectionInterval(0, 0);
            }
        }
    }

    /**
     * Rows: signer (indented by level), signature type, status.
     */
    private class SignatureTableModel extends AbstractTableModel {

        private static final long serialVersionUID = -7305406426120245233L;

        public int getRowCount() {
            // Read while the worker may still be running; only the records' statuses change, never
            // the list.
            return records.size();
        }

        public int getColumnCount() {
            return 3;
        }

        @Override
        public String getColumnName(int column) {
            // Headers come from the keys table.1 to table.3.
            return ResourceHelper.getString(VerificationDialog.class, "table." + (column + 1));
        }

        public Object getValueAt(int row, int column) {
            SignatureRecord record = records.get(row);
            SignatureWrapper signature = record.getSignatureObject().getSignature();
            switch (column) {
                case 0:
                    // Indents 4 spaces per level above 1, capped at 16: level 1 gives none, level
                    // 3 gives 8, and level 5 or more gives 16.
                    return "                ".substring(0, Math.min(16, 4 * (record.getLevel() - 1)))
                            + signature.getCertificateSubject();
                case 1:
                    return VerificationTaskHelper.getSignatureTypeLabel(signature.getSignatureType());
                default:
                    return record.getSignatureObject().getStatus();
            }
        }
    }

    private static class StatusCellRenderer extends DefaultTableCellRenderer {

        private static final long serialVersionUID = 3358213946712826214L;

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // The value is cast directly, so this renderer is only for the status column. The
            // status label replaces the default text, and its colour is applied only to unselected
            // rows.
            VerificationTOSStatus status = (VerificationTOSStatus) value;
            setText(status.getLabel());
            if (!isSelected) {
                setForeground(status.getColor());
            }
            return this;
        }
    }
}
