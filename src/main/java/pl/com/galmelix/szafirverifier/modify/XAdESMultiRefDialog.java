/*
 * Modal dialog that lets the user bind each attachment name from a list to a file on disk and
 * hands the finished mapping back to the caller. The constructor copies the incoming map, builds
 * the Swing components, swaps in localized texts and then installs a table model that reads rows
 * from the name list and paths from the copied map. Double-clicking a row opens a file chooser,
 * stores the chosen file under that row's name and refreshes the table. OK publishes the edited
 * map through getResult and Cancel leaves it null, so the caller reads getResult after the modal
 * dialog returns.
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
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import pl.com.galmelix.szafir.resources.ResourceManager;
import pl.com.galmelix.szafir.util.ResourceIdentifier;
import pl.com.galmelix.szafirverifier.MainFrameFactory;
import pl.com.galmelix.szafirverifier.util.ResourceHelper;
import pl.com.galmelix.util.swing.SwingHelper;
import pl.com.galmelix.util.swing.dialog.AbstractDialog;

/**
 * Okno z tabelą skojarzeń nazw klamerek z danymi.
 * 
 */
public class XAdESMultiRefDialog extends AbstractDialog
{
	/**
	 * Stays null unless OK is pressed; it then holds the same map instance as attachmentMap, which
	 * is the working copy and not the caller's original map.
	 */
	private Map<String, ResourceIdentifier> result = null;
	private File signatureFile = null;
	/**
	 * Gives the table its rows in order: row index idx shows attachmentNameList.get(idx). A null
	 * list yields zero rows.
	 */
	private List<String> attachmentNameList = null;
	/**
	 * Working copy that the dialog edits, so the caller's map is left untouched. A name with no
	 * entry here shows an empty path cell. Passing a null map makes the TreeMap constructor throw
	 * NullPointerException.
	 */
	private Map<String, ResourceIdentifier> attachmentMap = null;

	/**
	 * Placeholder headers that setRes2Component overwrites in place; the array length of two fixes
	 * the model's column count.
	 */
	private String[] attachmentTableColumns = {"Załącznik", "Ścieżka do pliku załącznika"};
	private AttachmentTableModel attachmentTableModel = null;
	
	public XAdESMultiRefDialog(Frame parent, File signatureFile, List<String> attachmentNameList, Map<String, ResourceIdentifier> attachmentMap)
	{
		super(parent, true);
		this.signatureFile = signatureFile;
		this.attachmentNameList = attachmentNameList;
		this.attachmentMap = new TreeMap<>(attachmentMap);
		// initComponents must run before setRes2Component, because the latter sets texts on
		// buttons that initComponents creates.
		initComponents();
		setRes2Component();
		addEscapeAction();
		setLocationByFrame(parent);
		
		// Replaces the four-column placeholder model. JTable builds its header columns from
		// getColumnName when the model is set, so the headers must already be translated at this
		// point.
		attachmentTableModel = new AttachmentTableModel();
		attachmentTable.setModel(attachmentTableModel);
		// getColumnClass returns String for every column, so this one renderer draws every cell.
		attachmentTable.setDefaultRenderer(String.class, new AttachmentTableCellRenderer());
		SwingHelper.setWidth(attachmentTable, 0, 200);
	}

	/**
	 * Overrides the hard-coded defaults set in initComponents. Header texts come from keys
	 * "table.0", "table.1" and so on, one per array slot.
	 */
	private void setRes2Component()
	{
		setTitle(ResourceHelper.getString(XAdESMultiRefDialog.class, "title"));
		for (int i=0; i<attachmentTableColumns.length; i++)
		{
			attachmentTableColumns[i] = ResourceHelper.getString(XAdESMultiRefDialog.class, "table."+i);
		}
		acceptButton.setText(ResourceManager.getString("button.ok"));
		cancelButton.setText(ResourceManager.getString("button.cancel"));
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private void initComponents()
	{
		jPanel1 = new JPanel();
		acceptButton = new JButton();
		cancelButton = new JButton();
		jPanel2 = new JPanel();
		jScrollPane1 = new JScrollPane();
		attachmentTable = new JTable();

		// Closing the window disposes it without touching result, so the caller sees null, the
		// same as after Cancel.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Załączniki");
		setResizable(false);

		acceptButton.setText("OK");
		acceptButton.setMaximumSize(new Dimension(80, 23));
		acceptButton.setMinimumSize(new Dimension(80, 23));
		acceptButton.setPreferredSize(new Dimension(80, 23));
		acceptButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				acceptButtonActionPerformed(evt);
			}
		});
		jPanel1.add(acceptButton);

		cancelButton.setText("Anuluj");
		cancelButton.setMaximumSize(new Dimension(80, 23));
		cancelButton.setMinimumSize(new Dimension(80, 23));
		cancelButton.setPreferredSize(new Dimension(80, 23));
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				cancelButtonActionPerformed(evt);
			}
		});
		jPanel1.add(cancelButton);

		jPanel2.setBorder(BorderFactory.createTitledBorder(""));

		// Placeholder model, discarded when the constructor installs AttachmentTableModel.
		attachmentTable.setModel(new DefaultTableModel(
			new Object [][]
			{
				{null, null, null, null},
				{null, null, null, null},
				{null, null, null, null},
				{null, null, null, null}
			},
			new String []
			{
				"Title 1", "Title 2", "Title 3", "Title 4"
			}
		));
		attachmentTable.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent evt)
			{
				attachmentTableMouseClicked(evt);
			}
		});
		jScrollPane1.setViewportView(attachmentTable);

		GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(
			jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel2Layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 544, Short.MAX_VALUE)
				.addContainerGap())
		);
		jPanel2Layout.setVerticalGroup(
			jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel2Layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 301, Short.MAX_VALUE)
				.addContainerGap())
		);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addComponent(jPanel2, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(jPanel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 584, Short.MAX_VALUE))
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addContainerGap())
		);

		pack();
	}

	private void attachmentTableMouseClicked(MouseEvent evt)
	{
		// Only a double click acts. The first click has already selected the row, and no sorter is
		// installed, so the selected view row equals the index into attachmentNameList.
		if (evt.getClickCount() == 2)
		{
			int idx = attachmentTable.getSelectedRow();
			// getSelectedRow returns -1 when no row is selected, in which case nothing happens.
			if (idx >= 0)
			{
				OpenFileDialog dialog = new OpenFileDialog(MainFrameFactory.getMainFrame(), true, 1, "dataToSign", null);
				// The chooser opens in the folder that holds the signature file.
				dialog.setDirectory(signatureFile.getParentFile());
				dialog.setVisible(true);
				File f = dialog.getSelectedFile();
				// A null file means the chooser was dismissed, and the existing mapping stays.
				// Otherwise any earlier file for that name is replaced.
				if (f != null)
				{
					String key = attachmentNameList.get(idx);
					attachmentMap.put(key, ResourceIdentifier.toResource(f));
					// Makes the table ask getValueAt again, so the new path appears in column 1.
					attachmentTableModel.fireTableDataChanged();
				}
			}
		}
	}

	private void acceptButtonActionPerformed(ActionEvent evt)
	{
		// Hands over the working map itself; later changes to it are visible to the caller.
		result = attachmentMap;
		dispose();
	}

	private void cancelButtonActionPerformed(ActionEvent evt)
	{
		result = null;
		dispose();
	}	

	///////////////////////////////////////////////////////////////
	// kod modelu tabeli ze skojarzeniami
	///////////////////////////////////////////////////////////////
	
	private class AttachmentTableModel extends DefaultTableModel
	{
		public AttachmentTableModel()
		{
		}

		public int getRowCount()
		{
			if (attachmentNameList != null)
			{
				return attachmentNameList.size();
			}
			return 0;
		}

		public int getColumnCount()
		{
			if (attachmentTableColumns != null)
			{
				return attachmentTableColumns.length;
			}
			return 0;
		}

		public String getColumnName(int columnIndex)
		{
			return attachmentTableColumns[columnIndex];
		}
		
		public Class<?> getColumnClass(int columnIndex)
		{
			return String.class;
		}
		
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			return false;
		}

		/**
		 * Column 0 shows the attachment name. Column 1 shows the absolute path, or null (an empty
		 * cell) when the name has no mapping. Any other column yields null.
		 */
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			String result = null;
			String key = attachmentNameList.get(rowIndex);
			ResourceIdentifier attachment = attachmentMap.get(key);
			switch (columnIndex)
			{
				case 0:	result = key; break;
				case 1:	if (attachment != null) result = attachment.getAbsolutePath(); break;
			}
			return result;
		}
	}
	
	/**
	 * A single JLabel is reused for every cell, so each call must reset its text, icon and colors;
	 * otherwise values from the previously painted cell would show through.
	 */
	private class AttachmentTableCellRenderer extends JLabel implements TableCellRenderer
	{
		/**
		 * Loaded once per renderer and reused for every row in column 0.
		 */
		private Icon FILE_ICON = ResourceManager.getImageByRelativePath("icon-file16.gif");
		
		public AttachmentTableCellRenderer()
		{
			// A JLabel is transparent by default; without this the selection background set below
			// would not be painted.
			setOpaque(true);
			// Adds 4 pixels of padding on the left and right.
			setBorder(BorderFactory.createEmptyBorder(0,4,0,4));
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			if (value != null)
			{
				setText(value.toString());
			}
			else
			{
				setText(null);
			}
			if (column == 0)
			{
				setIcon(FILE_ICON);
			}
			else
			{
				setIcon(null);
			}

			if (isSelected)
			{
				setForeground(table.getSelectionForeground());
				setBackground(table.getSelectionBackground());
			}
			else
			{
				setForeground(table.getForeground());
				setBackground(table.getBackground());
			}
			return this;
		}
	}	
	
	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JButton acceptButton;
	private JTable attachmentTable;
	private JButton cancelButton;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JScrollPane jScrollPane1;
	// End of variables declaration//GEN-END:variables
    
	public Map<String, ResourceIdentifier> getResult()
	{
		// Returns null unless the dialog was closed with OK.
		return result;
	}
}
