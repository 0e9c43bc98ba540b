/*
 * Shows a read-only table of attribute name/value pairs and, when a row is clicked, that
 * attribute's extra value in a text area below it. The constructor builds the widgets and replaces
 * the placeholder table model with one whose headers come from ResourceManager. It then fills that
 * model with one row per array element, in array order, and installs it. Because the rows follow
 * the array order, a selected row index is used directly as an index into the attribute array. The
 * accept button, which is also the default button for Enter, disposes the dialog.
 */
package pl.com.galmelix.digitalsignature.ui.dialogs;

import java.awt.Font;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import pl.com.galmelix.crypto.library.wrappers.AttributesWrapper;
import pl.com.galmelix.szafir.resources.ResourceManager;
import pl.com.galmelix.util.ParameterValidator;
import pl.com.galmelix.util.swing.dialog.AbstractDialog;

public class AttributesInfoDialog extends AbstractDialog {

   /**
    * Set once by the constructor; it must not be null, and its order defines the table rows.
    */
   private AttributesWrapper[] attrs = null;

   /**
    * Created in setRes2Component with localized headers and no rows; the constructor adds the
    * rows.
    */
   private DefaultTableModel tableModel = null;

   public AttributesInfoDialog(Frame parent, boolean modal, String title,
                               AttributesWrapper[] _attrs) {
      super(parent, modal, title);
      ParameterValidator.assertNotNull("attrs", _attrs);
      attrs = _attrs;
      // initComponents must run first, because setRes2Component sets the text of acceptButton,
      // which only exists after it.
      initComponents();
      this.setRes2Component();
      addEscapeAction();
      setLocationByFrame(parent);
      // Pressing Enter in the dialog triggers the accept button, which disposes it.
      this.getRootPane().setDefaultButton(acceptButton);

      // The name goes in the first column and the value in the second; an empty array gives an
      // empty table.
      for (int i = 0; i < attrs.length; i++) {
         Object[] value = { attrs[i].getName(), attrs[i].getValue() };
         tableModel.addRow(value);
      }
      // Replaces the four-row placeholder model set up in initComponents.
      propTable.setModel(tableModel);
      propTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // Overrides the Courier 10 font set in initComponents, since this line runs after it.
      valueTextArea.setFont(new Font("monospaced", Font.PLAIN, 12));
   }

   /**
    * The button label and both column headers are read from ResourceManager by key; the model
    * starts with zero rows.
    */
   private void setRes2Component() {
      acceptButton.setText(ResourceManager.getString("button.ok"));
      tableModel =
         new DefaultTableModel(new String[] {
                                  ResourceManager.getString("label.field"),
                                  ResourceManager.getString("label.value") }, 0);
   }

   /**
    * This method is called from within the constructor to initialize the form.
    */
   private void initComponents() {
      jPanel1 = new JPanel();
      acceptButton = new JButton();
      jScrollPane2 = new JScrollPane();
      valueTextArea = new JTextArea();
      jScrollPane1 = new JScrollPane();
      propTable = new JTable();

      // Closing through the window frame disposes the dialog, the same as the accept button does;
      // the fixed size comes from pack at the end.
      setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      setResizable(false);

      acceptButton.setText("");
      // Equal minimum, maximum and preferred sizes pin the button at 75 by 23 pixels.
      acceptButton.setMaximumSize(new java.awt.Dimension(75, 23));
      acceptButton.setMinimumSize(new java.awt.Dimension(75, 23));
      acceptButton.setPreferredSize(new java.awt.Dimension(75, 23));
      acceptButton.addActionListener(new java.awt.event.ActionListener() {

         public void actionPerformed( java.awt.event.ActionEvent evt ) {
            acceptButtonActionPerformed(evt);
         }
      });

      GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
      jPanel1.setLayout(jPanel1Layout);
      // A gap of at least 315 that may grow to Short.MAX_VALUE pushes the button against the
      // trailing edge of the panel.
      jPanel1Layout.setHorizontalGroup(jPanel1Layout
         .createParallelGroup(GroupLayout.LEADING)
         .add(GroupLayout.TRAILING,
              jPanel1Layout.createSequentialGroup().addContainerGap(315,
                                                                    Short.MAX_VALUE).add(acceptButton,
                                                                                         GroupLayout.PREFERRED_SIZE,
                                                                                         GroupLayout.DEFAULT_SIZE,
                                                                                         GroupLayout.PREFERRED_SIZE).addContainerGap()));
      // A flexible gap above the button keeps it at the bottom of the panel.
      jPanel1Layout.setVerticalGroup(jPanel1Layout
         .createParallelGroup(GroupLayout.LEADING)
         .add(GroupLayout.TRAILING,
              jPanel1Layout.createSequentialGroup().addContainerGap(
                                                                    GroupLayout.DEFAULT_SIZE,
                                                                    Short.MAX_VALUE).add(acceptButton,
                                                                                         GroupLayout.PREFERRED_SIZE,
                                                                                         GroupLayout.DEFAULT_SIZE,
                                                                                         GroupLayout.PREFERRED_SIZE).addContainerGap()));

      valueTextArea.setColumns(20);
      // The text area is for display only; its wrapping settings are changed for each row in
      // propTableMouseClicked.
      valueTextArea.setEditable(false);
      valueTextArea.setFont(new java.awt.Font("Courier", 0, 10));
      valueTextArea.setLineWrap(true);
      valueTextArea.setRows(5);
      valueTextArea.setWrapStyleWord(true);
      jScrollPane2.setViewportView(valueTextArea);

      // Placeholder model with four empty rows, shown only until the constructor installs
      // tableModel.
      propTable.setModel(new DefaultTableModel(new Object[][] { { null, null },
                                                               { null, null },
                                                               { null, null },
                                                               { null, null } },
                                               new String[] { "Pole", "" }) {

         Class[] types = new Class[] {
                                     java.lang.String.class,
                                     java.lang.String.class };

         // Reports String for both columns; only indexes 0 and 1 are valid, matching the two
         // columns.
         public Class getColumnClass( int columnIndex ) {
            return types[columnIndex];
         }

      });

      // Reacts to clicks rather than selection changes, so the text area updates only when the
      // mouse is used.
      propTable.addMouseListener(new java.awt.event.MouseAdapter() {

         public void mouseClicked( java.awt.event.MouseEvent evt ) {
            propTableMouseClicked(evt);
         }
      });

      jScrollPane1.setViewportView(propTable);

      GroupLayout layout = new GroupLayout(getContentPane());
      getContentPane().setLayout(layout);
      // Both scroll panes share one column with a preferred width of 380, inset by container gaps,
      // and the button panel spans the full width.
      layout.setHorizontalGroup(layout
         .createParallelGroup(GroupLayout.LEADING)
         .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
              Short.MAX_VALUE).add(
                                   layout.createSequentialGroup().addContainerGap().add(
                                                                                        layout.createParallelGroup(GroupLayout.LEADING).add(
                                                                                                                                            jScrollPane1,
                                                                                                                                            GroupLayout.DEFAULT_SIZE,
                                                                                                                                            380,
                                                                                                                                            Short.MAX_VALUE).add(
                                                                                                                                                                 jScrollPane2,
                                                                                                                                                                 GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                 380,
                                                                                                                                                                 Short.MAX_VALUE)).addContainerGap()));
      // From top to bottom: the table at a fixed 190 pixels, the text area at a preferred 202
      // pixels that takes any extra height, then the button panel.
      layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING,
                                                                                  layout.createSequentialGroup().addContainerGap().add(
                                                                                                                                       jScrollPane1,
                                                                                                                                       GroupLayout.PREFERRED_SIZE,
                                                                                                                                       190,
                                                                                                                                       GroupLayout.PREFERRED_SIZE).addPreferredGap(
                                                                                                                                                                       LayoutStyle.RELATED).add(
                                                                                                                                                                                                jScrollPane2,
                                                                                                                                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                202,
                                                                                                                                                                                                Short.MAX_VALUE).addPreferredGap(
                                                                                                                                                                                                                     LayoutStyle.RELATED).add(
                                                                                                                                                                                                                                              jPanel1,
                                                                                                                                                                                                                                              GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                              GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                              GroupLayout.PREFERRED_SIZE)));

      // Sizes the window to the layout's preferred sizes; with resizing disabled, that size stays.
      pack();
   }

   private void acceptButtonActionPerformed( java.awt.event.ActionEvent evt ) {
      this.dispose();
   }

   private void propTableMouseClicked( java.awt.event.MouseEvent evt ) {
      // wybrany wiersz w tabeli
      int idx = this.propTable.getSelectedRow();
      // getSelectedRow returns -1 when nothing is selected, which clears the text area.
      if (idx >= 0) {
         String extraValue = attrs[idx].getExtraValue();
         // Single-line text is wrapped at word boundaries to fit the width. Text that contains a
         // line break keeps its own breaks and scrolls sideways instead.
         if (extraValue.indexOf("\n") < 0) {
            valueTextArea.setLineWrap(true);
            valueTextArea.setWrapStyleWord(true);
         } else {
            valueTextArea.setLineWrap(false);
            valueTextArea.setWrapStyleWord(false);
         }
         valueTextArea.setText(extraValue);
      } else {
         valueTextArea.setText(null);
      }
   }

   // Variables declaration
   private JButton acceptButton;

   /**
    * Holds the accept button and its layout gaps.
    */
   private JPanel jPanel1;

   private JScrollPane jScrollPane1;

   private JScrollPane jScrollPane2;

   /**
    * Shows one row per attribute; single selection is set in the constructor.
    */
   private JTable propTable;

   /**
    * Shows the extra value of the row last clicked.
    */
   private JTextArea valueTextArea;
   // End of variables declaration

}
