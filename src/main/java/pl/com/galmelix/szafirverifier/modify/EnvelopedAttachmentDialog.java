/*
 * Lets the user link each attachment name of a signature to a file on disk, and hands back the
 * resulting map from name to resource. The constructor copies the given map, builds the form and
 * applies resource texts. It then installs a table model and a renderer that read the shared name
 * list, map and column titles directly. Double-clicking a row opens a file chooser and stores the
 * picked file under that row's name. OK publishes the edited copy as the result; Cancel or closing
 * the window leaves the result null.
 */
package pl.com.galmelix.szafirverifier.modify;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.layout.GroupLayout;

import pl.com.galmelix.szafir.resources.ResourceManager;
import pl.com.galmelix.szafir.util.ResourceIdentifier;
import pl.com.galmelix.szafirverifier.MainFrameFactory;
import pl.com.galmelix.szafirverifier.util.ResourceHelper;
import pl.com.galmelix.util.swing.SwingHelper;
import pl.com.galmelix.util.swing.dialog.AbstractDialog;

public class EnvelopedAttachmentDialog extends AbstractDialog {
    
    // wynik dialogu
    private Map<String, ResourceIdentifier> result = null;
    /**
     * Only its parent folder is used, as the starting directory of the file chooser.
     */
    private File signatureFile = null;
    
    // list of attachments
    private List<String> attachmentNameList = null;
    /**
     * A sorted copy of the caller's map, edited in place by row double-clicks. Rows come from
     * attachmentNameList, so entries for names not in the list are kept and returned but never
     * shown.
     */
    private Map<String, ResourceIdentifier> attachmentMap = null;
    
    // definicja kolumn tabeli załączników
    private String[] attachmentTableColumns = new String[] {"Załącznik", "Ścieżka do pliku załącznika"};
    private AttachmentTableModel attachmentTableModel = null;
    
    /** Creates new form EnvelopedAttachmentDialog */
    public EnvelopedAttachmentDialog(Frame parent, File signatureFile, List<String> attachmentNameList, Map<String, ResourceIdentifier> attachmentMap) {
        super(parent, true);
        this.signatureFile = signatureFile;
        this.attachmentNameList = attachmentNameList;
        // Copying into a TreeMap leaves the caller's map untouched; only OK hands this copy back
        // through getResult.
        this.attachmentMap = new TreeMap<String, ResourceIdentifier>(attachmentMap);
        
        // initComponents must run first, because setRes2Component and the table setup below use
        // the buttons and the table it creates.
        initComponents();
        
        // ustawienie zasobów
        setRes2Component();
        
        addEscapeAction();
        
        // ustawienie położenia
        this.setLocationByFrame(parent);
        
        // The model is installed after setRes2Component has replaced the column titles, because
        // JTable takes header names from the model when the model is set. Set earlier, the headers
        // would show the default titles held in the array.
        attachmentTableModel = new AttachmentTableModel();
        // This replaces the placeholder four-column model set in initComponents.
        attachmentTable.setModel(attachmentTableModel);
        // Because the model reports String for every column, this renderer draws every cell.
        attachmentTable.setDefaultRenderer(String.class, new AttachmentTableCellRenderer());
        SwingHelper.setWidth(attachmentTable, 0, 200);
    }
    
    /**
     * Replaces the default column titles in place with resource strings, one key per array slot:
     * table.0 and table.1 for the two columns.
     */
    private void setRes2Component() {
        setTitle(ResourceHelper.getString(EnvelopedAttachmentDialog.class, "title"));
        
        for (int i=0; i<attachmentTableColumns.length; i++) {
            attachmentTableColumns[i] = ResourceHelper.getString(EnvelopedAttachmentDialog.class, "table." + i);
        }
        
        acceptButton.setText(ResourceManager.getString("button.ok"));
        cancelButton.setText(ResourceManager.getString("button.cancel"));
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel1 = new JPanel();
        acceptButton = new JButton();
        cancelButton = new JButton();
        jPanel2 = new JPanel();
        jScrollPane1 = new JScrollPane();
        attachmentTable = new JTable();

        // Closing the window from its frame disposes it without setting result, which then stays
        // null, just as after Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Załączniki");
        setResizable(false);
        acceptButton.setText("OK");
        // Minimum, preferred and maximum are all 80 by 23, so both buttons keep one fixed size in
        // the flow panel.
        acceptButton.setMaximumSize(new Dimension(80, 23));
        acceptButton.setMinimumSize(new Dimension(80, 23));
        acceptButton.setPreferredSize(new Dimension(80, 23));
        acceptButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                acceptButtonActionPerformed(evt);
            }
        });

        jPanel1.add(acceptButton);

        cancelButton.setText("Anuluj");
        cancelButton.setMaximumSize(new Dimension(80, 23));
        cancelButton.setMinimumSize(new Dimension(80, 23));
        cancelButton.setPreferredSize(new Dimension(80, 23));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        jPanel1.add(cancelButton);

        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        // Placeholder model that the constructor swaps for AttachmentTableModel.
        attachmentTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        attachmentTable.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                attachmentTableMouseClicked(evt);
            }
        });

        jScrollPane1.setViewportView(attachmentTable);

        // The scroll pane fills jPanel2 with a default size of 548 by 301 and grows with the
        // panel.
        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 548, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 301, Short.MAX_VALUE)
                .addContainerGap())
        );

        // The table panel sits above the button panel; only the table panel takes extra vertical
        // space, while the buttons stay at their preferred height.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, jPanel2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, jPanel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 584, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        // pack sizes the dialog from these layout defaults, and setResizable(false) keeps that
        // size.
        pack();
    }//GEN-END:initComponents
    
    /**
     * Acts only on a double-click with a selected row. The row index is used directly as an index
     * into attachmentNameList, the same list the model uses for its rows, so the two stay in step.
     * For example, double-clicking row 1 and picking report.pdf stores that file's resource under
     * the second name in the list.
     */
    private void attachmentTableMouseClicked(MouseEvent evt) {
        //GEN-FIRST:event_attachmentTableMouseClicked
        if (evt.getClickCount() == 2) {
            int idx = attachmentTable.getSelectedRow();
            if (idx >= 0) {
                
                // The chooser opens in the signature file's folder; a null selection leaves the
                // map unchanged.
                OpenFileDialog dialog = new OpenFileDialog(MainFrameFactory.getMainFrame(), true, 1, "dataToSign", null);
                dialog.setDirectory(signatureFile.getParentFile());
                dialog.setVisible(true);
                File f = dialog.getSelectedFile();
                if (f != null) {
                    String key = attachmentNameList.get(idx);
                    attachmentMap.put(key, ResourceIdentifier.toResource(f));
                    // fireTableDataChanged makes the table re-read every cell, so the new path
                    // shows in column 1.
                    attachmentTableModel.fireTableDataChanged();
                }
            }
        }
    }//GEN-LAST:event_attachmentTableMouseClicked
    
    private void acceptButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_acceptButtonActionPerformed
        // After this, result and attachmentMap are the same object; no further copy is made.
        result = attachmentMap;
        dispose();
    }//GEN-LAST:event_acceptButtonActionPerformed
    
    private void cancelButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        // A null result marks cancellation, the same value the caller sees when the window is
        // closed.
        result = null;
        dispose();
    }//GEN-LAST:event_cancelButtonActionPerformed
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton acceptButton;
    private JTable attachmentTable;
    private JButton cancelButton;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    // End of variables declaration//GEN-END:variables
    
    public Map<String, ResourceIdentifier> getResult() {
        // Null until OK is pressed; after OK it is the sorted copy holding the files chosen in the
        // dialog.
        return result;
    }
    
    
    /**
     * Model tabeli załączników.
     */
    private class AttachmentTableModel extends DefaultTableModel {
        public AttachmentTableModel() {
        }
        
        /**
         * Rows follow attachmentNameList rather than the map. A null list gives an empty table,
         * and every listed name appears even before a file is chosen for it.
         */
        public int getRowCount() {
            if (attachmentNameList != null) {
                return attachmentNameList.size();
            }
            
            return 0;
        }
        
        /**
         * Column count follows the title array, which holds two entries.
         */
        public int getColumnCount() {
            if (attachmentTableColumns != null) {
                return attachmentTableColumns.length;
            }
            
            return 0;
        }
        
        public String getColumnName(int columnIndex) {
            return attachmentTableColumns[columnIndex];
        }
        
        /**
         * Every column reports String, so the renderer registered for String in the constructor
         * applies to both.
         */
        public Class<?> getColumnClass(int columnIndex) {
            return String.class;
        }
        
        /**
         * Cells are read-only; paths change only through the double-click chooser.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }
        
        /**
         * Column 0 shows the attachment name and column 1 the absolute path of its mapped
         * resource. Column 1 is null when no file is mapped yet, and any other column index yields
         * null.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            Object result = null;
            String key = attachmentNameList.get(rowIndex);
            ResourceIdentifier attachment = attachmentMap.get(key);
            switch (columnIndex) {
                case 0: result = key;
                break;
                
                case 1: if (attachment != null) {
                    result = attachment.getAbsolutePath();
                }
                break;
            }
            
            return result;
        }
    }
    
    /**
     * One JLabel is reused for every cell and reconfigured on each call. Text, icon and colors are
     * therefore set in both branches, so no value from one cell carries over to the next.
     */
    private class AttachmentTableCellRenderer extends JLabel implements TableCellRenderer {
        
        /**
         * The file icon is loaded once per renderer instance, not once per cell.
         */
        private Icon FILE_ICON = ResourceManager.getImageByRelativePath("icon-file16.gif");
        
        public AttachmentTableCellRenderer() {
            // Opacity is needed for the background color to be painted; a JLabel is transparent by
            // default.
            setOpaque(true);
            setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
        }
        
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            if (value != null) {
                setText(value.toString());
            } else {
                setText(null);
            }
            
            // Only the name column carries the file icon.
            if (column == 0) {
                setIcon(FILE_ICON);
            } else {
                setIcon(null);
            }
            
            // Colors are taken from the table so that selected rows match the table's own
            // selection look.
            if (isSelected) {
                setForeground(table.getSelectionForeground());
                setBackground(table.getSelectionBackground());
            } else {
                setForeground(table.getForeground());
                setBackground(table.getBackground());
            }
            
            return this;
        }
    }
}
