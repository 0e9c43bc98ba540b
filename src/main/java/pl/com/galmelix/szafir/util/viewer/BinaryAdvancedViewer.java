/*
 * Shows a file as a two-column table, with printable ASCII on the left and hex on the right,
 * reading each row's bytes from disk only when the table asks for that row. BinaryTableModel keeps
 * the open RandomAccessFile and a cached row count, and BinaryCellRenderer turns each row's byte
 * array into text for either column. Rows hold a fixed 16 bytes, or in resizable mode as many
 * bytes as fit the viewport width. In resizable mode, open starts InitThread, which waits for the
 * viewport to get a width and then has setTableSize derive the bytes per row and size the ASCII
 * column.
 */
package pl.com.galmelix.szafir.util.viewer;

import java.awt.Component;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import pl.com.galmelix.util.ByteArrayUtil;

public class BinaryAdvancedViewer extends AbstractViewer {

    /**
     * Bytes per row when the viewer is not resizable; the ASCII column is then pinned to 130
     * pixels in open.
     */
    private static final int LINE_SIZE = 16;
    /**
     * Replaced on every open, after the previous model has closed its file.
     */
    private BinaryTableModel tableModel = null;
    /**
     * Only the two-argument constructor can set this; it decides whether getLineSize uses
     * byteCount or LINE_SIZE.
     */
    private boolean resizable = false;
    /**
     * Pixel width of one Courier New character, measured in open; it stays 0 until a resizable
     * open.
     */
    private int charSize = 0;
    /**
     * Pixels per byte: one character in the ASCII column plus about three for its hex pair and
     * separator.
     */
    private int byteSize = 0;
    /**
     * Bytes per row in resizable mode, set by setTableSize; it is 0 until the viewport has a
     * width.
     */
    private int byteCount = 0;
    //Zmienne deklaracji
    private JTable contentTable;
    private JScrollPane jScrollPane1;

    public BinaryAdvancedViewer(boolean smallMode) {
        super(smallMode);

        initComponents();
        // Every cell holds a byte[], so a single renderer registered for Object serves both
        // columns.
        contentTable.setDefaultRenderer(Object.class, new BinaryCellRenderer());
    }

    public BinaryAdvancedViewer(boolean smallMode, boolean resizable) {
        super(smallMode);

        initComponents();
        contentTable.setDefaultRenderer(Object.class, new BinaryCellRenderer());
        this.resizable = resizable;
    }

    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        contentTable = new JTable();

        // Placeholder model with four empty rows; open replaces it with a BinaryTableModel.
        contentTable.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null},
                {null, null},
                {null, null},
                {null, null}
            },
            new String [] {
                "Title 1", "Title 2"
            }
        ));
        contentTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        jScrollPane1.setViewportView(contentTable);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE)
        );
    }

    public void open(File file) throws Exception {
        if (tableModel != null) {
            tableModel.close();
        }
        // If the file cannot be opened, the model keeps a null file and shows zero rows rather
        // than throwing.
        tableModel = new BinaryTableModel(file);
        contentTable.setModel(tableModel);
        if (resizable) {
            Font font = new Font("Courier New", Font.PLAIN, 12);
            JLabel label = new JLabel();
            // Example: if "1" is 7 pixels wide, byteSize is 28, and a 584-pixel usable width gives
            // 20 bytes per row.
            charSize = label.getFontMetrics(font).stringWidth("1");
            byteSize = charSize * 4;
            // The viewport may not be laid out yet, so sizing waits on a background thread instead
            // of running here.
            new InitThread().start();
        } else {
            TableColumn column = contentTable.getColumnModel().getColumn(0);
            int width = 130;
            column.setMinWidth(width);
            column.setMaxWidth(width);
            column.setPreferredWidth(width);
            column.setWidth(width);
        }
    }

    public void close() {
        if (tableModel != null) {
            tableModel.close();
        }
    }

    /**
     * Recomputes bytes per row from the current width; the row count cached in the model is
     * recomputed with it.
     */
    public void resize() {
        setTableSize();
    }

    private int getLineSize() {
        if (resizable) {
            return byteCount;
        } else {
            return LINE_SIZE;
        }
    }

    /**
     * Returns false while the viewport has no width yet.
     */
    private boolean setTableSize() {
        int viewportWidth = jScrollPane1.getViewport().getWidth();
        if (resizable && viewportWidth > 0) {
            // The scroll bar's width is taken out so the row fits beside it; 24 pixels are assumed
            // while the bar is not yet laid out.
            if (jScrollPane1.getVerticalScrollBar().getWidth() > 0) {
                viewportWidth -= jScrollPane1.getVerticalScrollBar().getWidth();
            } else {
                viewportWidth -= 24;
            }
            // Example: viewport 600 with a 16-pixel bar leaves 584; 584 / 28 = 20 bytes per row,
            // and the ASCII column becomes 20 * 7 = 140 pixels.
            byteCount = viewportWidth / byteSize;
            if (tableModel != null) {
                tableModel.size = 0;
            }
            TableColumn column = contentTable.getColumnModel().getColumn(0);
            int width = byteCount * charSize;
            column.setMinWidth(width);
            column.setMaxWidth(width);
            column.setPreferredWidth(width);
            column.setWidth(width);
            return true;
        } else {
            return false;
        }
    }

    private class BinaryTableModel extends AbstractTableModel {

        private RandomAccessFile f = null;
        private int size = 0;

        public BinaryTableModel(File file) {
            try {
                f = new RandomAccessFile(file, "r");
            } catch (Exception ex) {
                f = null;
            }
        }

        @Override
        public int getRowCount() {
            // The row count is cached; setTableSize clears it when getLineSize changes.
            if (size == 0 && f != null) {
                try {
                    // Rows are rounded up so that a short tail gets its own row, e.g. 100 bytes at
                    // 16 per row give 6 full rows plus 1. While byteCount is still 0 the division
                    // throws, the catch leaves size at 0, and the next call tries again.
                    size = (int) (f.length() / getLineSize()) + (((f.length() % getLineSize()) == 0) ? 0 : 1);
                } catch (Exception ex) {
                    size = 0;
                }
            }
            return size;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            if (f != null) {
                try {
                    // A new buffer is allocated on each call, so the renderer never shares an
                    // array between rows.
                    byte[] buffer = new byte[getLineSize()];
                    f.seek(rowIndex * getLineSize());
                    int dataSize = f.read(buffer);
                    // Only the last row of a file whose length is not a multiple of the line size
                    // reads fewer bytes; that row is passed to ByteArrayUtil.getArray with the
                    // count actually read.
                    if (dataSize < getLineSize()) {
                        buffer = ByteArrayUtil.getArray(buffer, 0, dataSize);
                    }
                    return buffer;
                } catch (Exception ex) {
                    // Any read error shows the row as empty rather than breaking the paint.
                    return null;
                }
            } else {
                return null;
            }
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public String getColumnName(int column) {
            String result = null;
            switch (column) {
                case 0:
                    result = "ASCII";
                    break;
                case 1:
                    result = "HEX";
                    break;
            }
            return result;
        }

        public void close() {
            if (f != null) {
                try {
                    f.close();
                } catch (IOException ex) {
                }
            }
        }
    }

    private class BinaryCellRenderer extends JLabel implements TableCellRenderer {

        public BinaryCellRenderer() {
            this.setFont(new Font("Courier New", Font.PLAIN, 12));
            this.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            byte[] buffer = (byte[]) value;
            if (buffer != null) {

                // Column 0 is the ASCII view and column 1 the hex view, matching getColumnName.
                if (column == 0) {
                    this.setText(format(buffer));
                } else {
                    this.setText(ByteArrayUtil.toHexString(buffer, " "));
                }
            } else {
                this.setText(null);
            }
            return this;
        }

        /**
         * Bytes are widened to 0..255. Control codes below 32 and DEL (127) become '.', and every
         * other byte is decoded alone with the default charset. Padding with spaces up to the row
         * width keeps a short last row aligned in the monospaced font.
         */
        private String format(byte[] buffer) {
            String result = "";
            int val;
            for (int i = 0; i < buffer.length; i++) {
                val = buffer[i];
                if (val < 0) {
                    val += 256;
                }
                if (val == 127 || val < 32) {
                    result += ".";
                } else {
                    result += new String(buffer, i, 1);
                }
            }
            while (result.length() < getLineSize()) {
                result += " ";
            }
            return result;
        }
    }

    /**
     * Polls every 100 ms until the viewport has a width, then sizes the ASCII column on the event
     * thread.
     */
    private class InitThread extends Thread {

        @Override
        public void run() {
            // Interruptions are swallowed, so the loop keeps polling until a width appears.
            if (resizable) {
                while (jScrollPane1.getViewport().getWidth() <= 0) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ex) {
                    }
                }
                SwingUtilities.invokeLater(BinaryAdvancedViewer.this::setTableSize);
            }
        }
    }
}
