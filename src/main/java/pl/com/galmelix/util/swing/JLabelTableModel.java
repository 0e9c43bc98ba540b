/*
 * Backs a read-only JTable whose cells are JLabel objects, stored as one array per row. Each row's
 * length must equal the number of column names fixed in the constructor. Rows can be appended,
 * cleared, or reordered by the text of one column.
 */
package pl.com.galmelix.util.swing;

import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.table.AbstractTableModel;

public class JLabelTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1484995179049099182L;
	
	private String[] columnNames = null;
	private ArrayList<JLabel[]> rows = null;

	public JLabelTableModel(String[] columnNames) {
		super();
		
		// At least one column is required, and this array's length is the length every later
		// addRow must match.
		if (columnNames == null || columnNames.length == 0) {
			throw new IllegalArgumentException();
		}
		this.columnNames = columnNames;
		this.rows = new ArrayList<JLabel[]>();
	}
	
	public void addRow(JLabel[] row) {
		if (row == null || row.length != this.columnNames.length) {
			throw new IllegalArgumentException();
		}
		this.rows.add(row);
	}
	
	@Override
	public int getRowCount() {
		return this.rows.size();
	}

	@Override
	public int getColumnCount() {
		return this.columnNames.length;
	}
	
	@Override
	public String getColumnName(int idx) {
		return this.columnNames[idx];
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		return ((Object[])this.rows.get(rowIndex))[columnIndex];
	}

	@Override
	public Class<?> getColumnClass(int idx) {
		return JLabel.class;
	}
	
	@Override
	public boolean isCellEditable(int row, int col) {
		return false;
	}

	public void clear() {
		this.rows.clear();
	}
	
	/**
	 * Bubble sort, ascending by String.compareTo on the labels' text: each pass swaps out-of-order
	 * neighbours and the loop ends after a pass with no swap. Rows "b","a","c" become "a","b","c"
	 * in the first pass and a second pass confirms it; equal texts are never swapped, so they keep
	 * their order.
	 */
	public void sort(int columnIdx) {
		while (true) {
			boolean swaped = false;
			if (this.rows.size() > 0) {
				for (int i = 0; i < this.rows.size()-1 ; i++) {
					JLabel[] row1 = this.rows.get(i);
					JLabel[] row2 = this.rows.get(i+1);
				
					String v1 = row1[columnIdx].getText();
					String v2 = row2[columnIdx].getText();
					if (v1.compareTo(v2) > 0) {
						this.rows.set(i, row2);
						this.rows.set(i+1, row1);
						swaped = true;
					}
				}
			}
			if (!swaped) {
				break;
			}
		}
	}

}
