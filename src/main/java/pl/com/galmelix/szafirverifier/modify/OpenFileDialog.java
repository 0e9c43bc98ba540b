/*
 * Shows a Swing dialog for picking one or several files to open, on top of the shared file-dialog
 * base class that supplies folder navigation, the filter list and the special-folder list. Every
 * change to the file list's selection rebuilds selectedFiles from the files that pass accept(),
 * then update() refreshes the name field, the accept button and, when preview is on, the viewer
 * and the per-file hash map. Callers set the accept filter, the default filter index and preview
 * before calling setVisible(true). When the dialog closes they read getSelectedFiles(),
 * getSelectedFile() or getFileHashMap(). Cancel and the window close box empty the selection, so a
 * cancelled dialog returns no files.
 */
package pl.com.galmelix.szafirverifier.modify;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Logger;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import pl.com.galmelix.digitalsignature.ui.dialogs.file.AbstractFileDialog;
import pl.com.galmelix.digitalsignature.ui.dialogs.file.LookInCellRenderer;
import pl.com.galmelix.digitalsignature.util.FileManager;
import pl.com.galmelix.szafir.resources.ResourceManager;
import pl.com.galmelix.szafir.util.CryptoHelper;
import pl.com.galmelix.szafir.util.viewer.ViewerComplexPanel;
import pl.com.galmelix.szafir.util.viewer.ViewerPanel;
import pl.com.galmelix.util.StringUtil;
import pl.com.galmelix.util.swing.FileListCellRenderer;

/**
 * Okno dialogowe pliku do otwarcia.
 */
public class OpenFileDialog extends AbstractFileDialog {

    /**
     * Values for the selectionMode constructor argument; they choose the title, the name label
     * text and whether the file list allows one row or several to be selected.
     */
    public static final int MODE_SINGLE_SELECTION = 1;
    public static final int MODE_MULTIPLE_SELECTION = 2;
    /**
     * Holds -1 only until the constructor stores the caller's mode; fileListValueChanged branches
     * on it for every selection change.
     */
    private int selectionMode = -1;
    /**
     * Gates lookInComboBoxItemStateChanged: it is false while changeDirectory refills the look-in
     * combo box, so selection events raised by that refill are not treated as the user picking a
     * folder. It also stays false until the first changeDirectory finishes.
     */
    private boolean lookInFlag = false;
    /**
     * Files accepted from the current list selection, in list order; rebuilt from scratch on every
     * selection change and read by the getters after the dialog closes.
     */
    private List selectedFiles = new ArrayList();
    /**
     * Optional extra test applied by accept(); with null, any existing regular file is accepted.
     */
    private FileFilter acceptFilter = null;
    private ViewerComplexPanel viewer = null;
    /**
     * Maps a previewed file's absolute path to the hash computed when it was shown; a TreeMap
     * keeps the keys sorted by path, and previewing the same file again replaces its entry.
     */
    private Map fileHashMap = new TreeMap();
    /**
     * Index into the filter combo box that setVisible(true) selects after filling it; 0 picks the
     * first filter.
     */
    private int defaultFilterIndex = 0;

    /**
     * Creates new form OpenFileDialog
     */
    public OpenFileDialog(Frame parent, boolean modal, int selectionMode, String id, File directory) {
        // The order matters: initComponents must create the widgets before setRes2Component and
        // the mode switch touch them, and the viewer and list model set later replace what
        // initComponents installed.
        super(parent, modal, id, directory);
        this.selectionMode = selectionMode;
        initComponents();
        setRes2Component();
        addEscapeAction();
        // A mode other than the two constants sets no title and leaves the list's own selection
        // mode in place, and fileListValueChanged then adds no files, so the accept button stays
        // disabled.
        switch (selectionMode) {
            case MODE_SINGLE_SELECTION:
                setTitle(ResourceManager.getString(OpenFileDialog.class, "title.1"));
                fileNameLabel.setText(ResourceManager.getString(OpenFileDialog.class, "fileName.label.1") + ": ");
                fileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                break;
            case MODE_MULTIPLE_SELECTION:
                setTitle(ResourceManager.getString(OpenFileDialog.class, "title.2"));
                fileNameLabel.setText(ResourceManager.getString(OpenFileDialog.class, "fileName.label.2") + ": ");
                fileList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                break;
        }
        // The viewer is created only here, after initComponents, which is why dialogClosed checks
        // it for null.
        viewer = new ViewerComplexPanel(true, true, Logger.getLogger(ViewerPanel.class.getName()));
        // Replaces the GroupLayout that initComponents gave viewPanel, so the single viewer
        // component fills the whole preview area.
        viewPanel.setLayout(new java.awt.GridLayout(1, 1));
        viewPanel.add(viewer);
        lookInComboBox.setRenderer(new LookInCellRenderer());
        // Swaps out the placeholder string model from initComponents; the handlers cast list
        // elements to File, so the list must hold File objects from here on.
        fileList.setModel(new DefaultListModel());
        fileList.setCellRenderer(new FileListCellRenderer(true));
        // Enter in the dialog presses acceptButton. It starts disabled and update() enables it
        // only once at least one file is accepted.
        getRootPane().setDefaultButton(acceptButton);
        acceptButton.setEnabled(false);
        progressBar.setVisible(false);
        // The special-folder list comes from the base class and is given the panel's background so
        // it blends into the left-hand column.
        JList specialFolderList = getSpecialFolderList();
        specialFolderList.setBackground(folderPanel.getBackground());
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setViewportView(specialFolderList);
        folderPanel.setLayout(new GridLayout(1, 1));
        folderPanel.add(scrollPane);
        // Preview starts hidden, with previewButton not selected; setPreview(true) shows it.
        viewPanel.setVisible(false);
        previewButton.setVisible(false);
    }

    /**
     * Replaces the hard-coded Polish texts set in initComponents with localized resources. It must
     * run after initComponents. The constructor's mode switch then overwrites fileNameLabel again.
     */
    private void setRes2Component() {
        lookInLabel.setText(
                ResourceManager.getString(AbstractFileDialog.class, "lookIn.label"));
        filterLabel.setText(
                ResourceManager.getString(AbstractFileDialog.class, "filter.label"));
        acceptButton.setText(ResourceManager.getString("button.select"));
        cancelButton.setText(ResourceManager.getString("button.cancel"));
        upButton.setText(ResourceManager.getString("button.folderUp"));
        previewButton.setText(ResourceManager.getString("button.preview"));
    }

    /**
     * Ustawia parametry akceptacji plików podczas przeglądania. 
     * Filtr definiuje jakie pliki są akceptowane. 
     * Tytuł jest opcjonalny i powinien być ustawiony jeśli ma odbiegać
     * od domyślnego.
     * @param acceptFilter Filtr do zatwierdzania plików.
     * @param windowTitle Tytuł okienka. (OPCJONALNE)
     */
    public void setAcceptFilter(final FileFilter acceptFilter, String windowTitle) {
        // The filter is consulted only by accept() on the next selection change, so files already
        // in selectedFiles are not re-checked when it is set. An empty or null title leaves the
        // current title unchanged.
        this.acceptFilter = acceptFilter;
        if (!StringUtil.isEmpty(windowTitle)) {
            setTitle(windowTitle);
        }
    }

    /**
     * Ustawia domyślny indeks filtru dla pokazu plików do przeglądania.
     * @param defaultFilterIndex Domyślny indeks filtra.
     */
    public void setDefaultFilterIndex(int defaultFilterIndex) {
        // Stored only; it takes effect the next time setVisible(true) refills the filter combo
        // box.
        this.defaultFilterIndex = defaultFilterIndex;
    }

    /**
     * Ustawia tryb podglądu plików. 
     * @param preview Opcja <code>true</code> aktywuje podgląd.
     */
    public void setPreview(boolean preview) {
        // The button starts not selected. Only an actual change of state shows or hides the
        // panel.
        previewButton.setSelected(preview);
    }

    /**
     * Pobiera tablicę przez użytkownika wybranych plików.
     * @return Tablica plików.
     */
    public File[] getSelectedFiles() {
        // Copies the list into a new File array of exactly its size, so an empty selection yields
        // a zero-length array rather than null.
        return (File[]) selectedFiles.toArray(new File[selectedFiles.size()]);
    }

    /**
     * Pobiera pierwszy plik wybrany przez użytkownika. Jeśli nie wybrano
     * żadnego pliku, zwróci wartość <code>null</code>.
     * @return Wybrany plik.
     */
    public File getSelectedFile() {
        // With several files selected this returns the one that appeared first in the list, since
        // selectedFiles is filled in ascending index order.
        if (selectedFiles.size() > 0) {
            return (File) selectedFiles.get(0);
        } else {
            return null;
        }
    }

    /**
     * Pobiera mapę skrótów (digest) dla obejrzanych plików.
     * @return Mapa skrótów.
     */
    public Map getFileHashMap() {
        // Returns the dialog's own map object, so entries added by later previews show up in a map
        // already handed out.
        return fileHashMap;
    }

    /**
     * Ustawienia na podstawie zaznaczeń.
     */
    private void update() {
        // No accepted files clears the name field. More than one gives a space-separated list of
        // quoted names. Exactly one shows the bare name.
        if (selectedFiles.size() == 0) {
            fileNameTextField.setText(null);
        } else if (selectedFiles.size() != 1) {
            // For a.txt and b.pdf the loop builds "a.txt" "b.pdf", quoted and separated by one
            // space, with no space before the first name.
            String fileNames = "";
            for (int i = 0; i < selectedFiles.size(); i++) {
                File f = (File) selectedFiles.get(i);
                if (i != 0) {
                    fileNames += " ";
                }
                fileNames += "\"" + f.getName() + "\"";
            }
            fileNameTextField.setText(fileNames);
        } else {
            File f = (File) selectedFiles.get(0);
            fileNameTextField.setText(f.getName());
        }
        // Ustawienia podglądu.
        int[] idx = fileList.getSelectedIndices();
        // Preview follows the list's raw selection, not selectedFiles: it opens only when the
        // panel is visible and exactly one row is selected, and two or more rows close the viewer
        // even if all are files.
        if (viewPanel.isVisible() && idx.length == 1) {
            File f = (File) fileList.getSelectedValue();
            // A directory row closes the viewer. A regular file is previewed and hashed even if
            // accept() or the filter rejected it.
            if (f.isFile()) {
                viewer.open(f);
                try {
                    // The hash is taken after the viewer opens the file; if hashing throws, the
                    // trace is printed, the preview stays open and no map entry is added or
                    // replaced.
                    byte[] hash = CryptoHelper.getHash(f);
                    fileHashMap.put(f.getAbsolutePath(), hash);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                viewer.close();
            }
        } else {
            viewer.close();
        }
        // The accept button depends only on selectedFiles, so selecting only folders or
        // filtered-out files keeps it disabled.
        acceptButton.setEnabled(selectedFiles.size() > 0);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {
        // Builds every widget, wires each event to its handler method and lays out the top bar,
        // the folder column, the split pane and the bottom bar; all widget fields are null before
        // this runs.
        topPanel = new JPanel();
        lookInLabel = new JLabel();
        lookInComboBox = new JComboBox<>();
        jToolBar1 = new JToolBar();
        upButton = new JButton();
        previewButton = new JToggleButton();
        bottomPanel = new JPanel();
        fileNameLabel = new JLabel();
        fileNameTextField = new JTextField();
        cancelButton = new JButton();
        acceptButton = new JButton();
        filterLabel = new JLabel();
        filterComboBox = new JComboBox<>();
        jPanel1 = new JPanel();
        progressBar = new JProgressBar();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        folderPanel = new JPanel();
        jSplitPane1 = new JSplitPane();
        jScrollPane2 = new JScrollPane();
        fileList = new JList<>();
        viewPanel = new JPanel();

        // This routes window closing through the overridden dispose(), so the viewer is closed.
        // Like cancel, closing the window this way clears selectedFiles.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                selectedFiles.clear();
            }
        });

        lookInLabel.setFont(new Font("Arial", 0, 11)); // NOI18N
        lookInLabel.setText("Szukaj w: ");

        lookInComboBox.setFont(new Font("Arial", 0, 11)); // NOI18N
        // Every item event of the look-in combo box is routed to lookInComboBoxItemStateChanged,
        // which acts only while lookInFlag is true.
        lookInComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                lookInComboBoxItemStateChanged(evt);
            }
        });

        jToolBar1.setFloatable(false);
        jToolBar1.setRollover(true);

        upButton.setIcon(new ImageIcon(getClass().getResource("/pl/com/galmelix/digitalsignature/ui/resources/dialogs/icon-up-nav16.gif"))); // NOI18N
        upButton.setText("Do góry");
        upButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                upButtonActionPerformed(evt);
            }
        });
        jToolBar1.add(upButton);

        previewButton.setIcon(new ImageIcon(getClass().getResource("/pl/com/galmelix/digitalsignature/ui/resources/icon-viewer16.gif"))); // NOI18N
        previewButton.setSelected(false);
        previewButton.setText("Podgląd");
        // This listener also fires when setPreview changes the selection state from code, so
        // showing or hiding the preview always goes through previewButtonItemStateChanged.
        previewButton.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                previewButtonItemStateChanged(evt);
            }
        });
        jToolBar1.add(previewButton);

        GroupLayout topPanelLayout = new GroupLayout(topPanel);
        topPanel.setLayout(topPanelLayout);
        topPanelLayout.setHorizontalGroup(
                topPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(topPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(lookInLabel)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lookInComboBox, GroupLayout.PREFERRED_SIZE, 329, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jToolBar1, GroupLayout.PREFERRED_SIZE, 152, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );
        topPanelLayout.setVerticalGroup(
                topPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(topPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(topPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(topPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(lookInLabel)
                .add(lookInComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(jToolBar1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

        bottomPanel.setMinimumSize(new Dimension(700, 92));

        fileNameLabel.setFont(new Font("Arial", 0, 11)); // NOI18N
        fileNameLabel.setText("Nazwa pliku:");

        fileNameTextField.setEditable(false);
        fileNameTextField.setFont(new Font("Arial", 0, 11)); // NOI18N

        cancelButton.setFont(new Font("Arial", 0, 11)); // NOI18N
        cancelButton.setText("Anuluj");
        cancelButton.setMaximumSize(new Dimension(80, 23));
        cancelButton.setMinimumSize(new Dimension(80, 23));
        cancelButton.setPreferredSize(new Dimension(80, 23));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        acceptButton.setFont(new Font("Arial", 0, 11)); // NOI18N
        acceptButton.setText("Wybierz");
        acceptButton.setMaximumSize(new Dimension(80, 23));
        acceptButton.setMinimumSize(new Dimension(80, 23));
        acceptButton.setPreferredSize(new Dimension(80, 23));
        acceptButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                acceptButtonActionPerformed(evt);
            }
        });

        filterLabel.setFont(new Font("Arial", 0, 11)); // NOI18N
        filterLabel.setText("Pliki typu: ");

        filterComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                filterComboBoxItemStateChanged(evt);
            }
        });

        progressBar.setBackground(new Color(255, 255, 0));
        progressBar.setDoubleBuffered(true);
        progressBar.setMaximumSize(new Dimension(32767, 12));
        progressBar.setMinimumSize(new Dimension(10, 12));
        progressBar.setOpaque(true);
        progressBar.setPreferredSize(new Dimension(680, 12));
        jPanel1.add(progressBar);

        // The two blank labels act as fixed-width spacers in the bottom layout, one between the
        // labels and the fields and one before the buttons.
        jLabel1.setText("        ");

        jLabel2.setText("    ");

        GroupLayout bottomPanelLayout = new GroupLayout(bottomPanel);
        bottomPanel.setLayout(bottomPanelLayout);
        bottomPanelLayout.setHorizontalGroup(
                bottomPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(bottomPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(bottomPanelLayout.createParallelGroup(GroupLayout.TRAILING, false)
                .add(GroupLayout.LEADING, fileNameLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(GroupLayout.LEADING, filterLabel))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel2)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(bottomPanelLayout.createParallelGroup(GroupLayout.TRAILING)
                .add(filterComboBox, 0, 486, Short.MAX_VALUE)
                .add(fileNameTextField, GroupLayout.DEFAULT_SIZE, 486, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(bottomPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, cancelButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(GroupLayout.TRAILING, acceptButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
                .add(GroupLayout.TRAILING, jPanel1, GroupLayout.DEFAULT_SIZE, 700, Short.MAX_VALUE)
                );
        bottomPanelLayout.setVerticalGroup(
                bottomPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(bottomPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(bottomPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(fileNameLabel)
                .add(acceptButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(jLabel1)
                .add(jLabel2)
                .add(fileNameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(bottomPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(cancelButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(filterLabel)
                .add(filterComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                );

        acceptButton.getAccessibleContext().setAccessibleParent(this);

        folderPanel.setPreferredSize(new Dimension(90, 134));

        GroupLayout folderPanelLayout = new GroupLayout(folderPanel);
        folderPanel.setLayout(folderPanelLayout);
        folderPanelLayout.setHorizontalGroup(
                folderPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 90, Short.MAX_VALUE)
                );
        folderPanelLayout.setVerticalGroup(
                folderPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 330, Short.MAX_VALUE)
                );

        // The divider is placed at 250 pixels, between the file list on the left and the preview
        // panel on the right.
        jSplitPane1.setDividerLocation(250);
        jSplitPane1.setDividerSize(4);
        jSplitPane1.setLastDividerLocation(300);

        jScrollPane2.setMinimumSize(new Dimension(150, 300));
        jScrollPane2.setPreferredSize(new Dimension(300, 300));

        fileList.setFont(new Font("Arial", 0, 11)); // NOI18N
        // Placeholder content only; the constructor replaces this model with a DefaultListModel
        // before the dialog is used.
        fileList.setModel(new AbstractListModel() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        fileList.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                fileListKeyPressed(evt);
            }
        });
        // This listener drives selection: each change runs fileListValueChanged, which rebuilds
        // selectedFiles and calls update().
        fileList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                fileListValueChanged(evt);
            }
        });
        fileList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                fileListMouseClicked(evt);
            }
        });
        jScrollPane2.setViewportView(fileList);

        jSplitPane1.setLeftComponent(jScrollPane2);

        viewPanel.setBorder(BorderFactory.createEtchedBorder());
        viewPanel.setMinimumSize(new Dimension(150, 300));
        viewPanel.setPreferredSize(new Dimension(300, 300));

        GroupLayout viewPanelLayout = new GroupLayout(viewPanel);
        viewPanel.setLayout(viewPanelLayout);
        viewPanelLayout.setHorizontalGroup(
                viewPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 333, Short.MAX_VALUE)
                );
        viewPanelLayout.setVerticalGroup(
                viewPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 324, Short.MAX_VALUE)
                );

        jSplitPane1.setRightComponent(viewPanel);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(topPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(folderPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSplitPane1, GroupLayout.DEFAULT_SIZE, 592, Short.MAX_VALUE)
                .addContainerGap())
                .add(GroupLayout.TRAILING, bottomPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .add(topPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(jSplitPane1, GroupLayout.DEFAULT_SIZE, 330, Short.MAX_VALUE)
                .add(folderPanel, GroupLayout.DEFAULT_SIZE, 330, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(bottomPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                );
        // Sizes the dialog to the preferred sizes set above before the constructor adds the viewer
        // and the folder list.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void fileListKeyPressed(KeyEvent evt) {//GEN-FIRST:event_fileListKeyPressed
        // Enter on a selected directory opens it. Enter on a file does nothing here.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            int idx = fileList.getSelectedIndex();
            if (idx != -1) {
                File f = (File) fileList.getModel().getElementAt(fileList.getSelectedIndex());
                if (f.isDirectory()) {
                    // A directory entry is first passed through
                    // FileManager.getRealPathForShortcut, and setDirectory receives the resolved
                    // File.
                    f = FileManager.getRealPathForShortcut(f);
                    setDirectory(f);
                }
            }
        }
    }//GEN-LAST:event_fileListKeyPressed

    private void filterComboBoxItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_filterComboBoxItemStateChanged
        // fileFilterManager belongs to the base class; without it no reload happens. When present,
        // the current folder is listed again with the newly selected filter index.
        if (fileFilterManager != null) {
            setFileListForCurrentFolder(fileList, progressBar, filterComboBox.getSelectedIndex());
        }
    }//GEN-LAST:event_filterComboBoxItemStateChanged

    private void fileListValueChanged(ListSelectionEvent evt) {//GEN-FIRST:event_fileListValueChanged
        // Clearing first means the new contents depend only on the current selection; rows later
        // deselected never linger in selectedFiles.
        selectedFiles.clear();
        switch (selectionMode) {
            case MODE_SINGLE_SELECTION:
                String fileText = "";
                int idx = fileList.getSelectedIndex();
                if (idx != -1) {
                    File f = (File) fileList.getModel().getElementAt(idx);
                    // In single mode a directory, a missing file or a file the filter rejects
                    // leaves selectedFiles empty, which clears the name field and disables accept.
                    if (accept(f)) {
                        selectedFiles.add(f);
                    }
                }
                break;
            case MODE_MULTIPLE_SELECTION:
                fileText = "";
                selectedFiles.clear();
                // Each selected row is tested on its own. Selecting a folder plus files x and y
                // yields selectedFiles [x, y], and the name field shows "x" "y".
                int[] idx2 = fileList.getSelectedIndices();
                if (idx2.length >= 0) {
                    for (int i = 0; i < idx2.length; i++) {
                        File f = (File) fileList.getModel().getElementAt(idx2[i]);
                        if (accept(f)) {
                            selectedFiles.add(f);
                        }
                    }
                }
                break;
        }
        // Runs for every mode, so even an unknown mode clears the name field and disables accept.
        update();
    }//GEN-LAST:event_fileListValueChanged

    private void previewButtonItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_previewButtonItemStateChanged
        // Selecting shows the panel, resets the split pane so the panel gets its preferred width,
        // and then calls update() to preview the current selection at once.
        switch (evt.getStateChange()) {
            case ItemEvent.SELECTED:
                viewPanel.setVisible(true);
                jSplitPane1.resetToPreferredSizes();
                update();
                break;
            case ItemEvent.DESELECTED:
                viewPanel.setVisible(false);
                // Hiding only closes the viewer; hashes already stored in fileHashMap are kept.
                dialogClosed();
                break;
        }
    }//GEN-LAST:event_previewButtonItemStateChanged

    private void upButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_upButtonActionPerformed
        // After moving up, the old selection no longer refers to this folder's list, so it is
        // dropped and update() clears the field, disables accept and closes the viewer.
        upDirectory();
        selectedFiles.clear();
        update();
    }//GEN-LAST:event_upButtonActionPerformed

    private void acceptButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_acceptButtonActionPerformed
        // selectedFiles is left as it is, so after accepting, the getters return the files
        // selected at that moment.
        dispose();
    }//GEN-LAST:event_acceptButtonActionPerformed

    private void cancelButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        // Clearing before dispose makes a cancelled dialog return null from getSelectedFile and an
        // empty array from getSelectedFiles.
        selectedFiles.clear();
        dispose();
    }//GEN-LAST:event_cancelButtonActionPerformed

    private void fileListMouseClicked(MouseEvent evt) {//GEN-FIRST:event_fileListMouseClicked
        // A double click only navigates into a directory, after shortcut resolution.
        // Double-clicking a file does not accept it.
        if (evt.getClickCount() == 2) {
            int idx = fileList.getSelectedIndex();
            if (idx != -1) {
                File f = (File) fileList.getModel().getElementAt(fileList.getSelectedIndex());
                if (f.isDirectory()) {
                    f = FileManager.getRealPathForShortcut(f);
                    setDirectory(f);
                }
            }
        }
    }//GEN-LAST:event_fileListMouseClicked

    private void lookInComboBoxItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_lookInComboBoxItemStateChanged
        // Events raised while changeDirectory refills the combo box arrive with lookInFlag false
        // and are dropped, so the refill does not trigger another directory change.
        if (lookInFlag) {
            int state = evt.getStateChange();
            if (state == ItemEvent.SELECTED) {
                // The combo box items must be File objects, as placed there by the base class, for
                // this cast to hold.
                File item = (File) evt.getItem();
                setDirectory(item);
            }
        }
    }//GEN-LAST:event_lookInComboBoxItemStateChanged
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton acceptButton;
    private JPanel bottomPanel;
    private JButton cancelButton;
    private JList fileList;
    private JLabel fileNameLabel;
    private JTextField fileNameTextField;
    private JComboBox filterComboBox;
    private JLabel filterLabel;
    private JPanel folderPanel;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JScrollPane jScrollPane2;
    private JSplitPane jSplitPane1;
    private JToolBar jToolBar1;
    private JComboBox lookInComboBox;
    private JLabel lookInLabel;
    private JToggleButton previewButton;
    private JProgressBar progressBar;
    private JPanel topPanel;
    private JButton upButton;
    private JPanel viewPanel;
    // End of variables declaration//GEN-END:variables

    private void dialogClosed() {
        // viewer is null only before the constructor creates it, so this guard covers any close
        // that happens during construction.
        if (viewer != null) {
            viewer.close();
        }
    }

    @Override
    public void dispose() {
        // The viewer is closed before the window is released. This path runs for accept, cancel
        // and the window close box alike.
        dialogClosed();
        super.dispose();
    }

    /**
     * Zmienia bieżący katalog.
     * @param directory Nowy katalog.
     */
    @Override
    protected void changeDirectory(File directory) {
        // Ustawienia listy plików.
        lookInFlag = false;
        // Przypisuje bieżący katalog do elementów listy.
        setLookInComboBoxForCurrentFolder(lookInComboBox);
        // Przypisuje pliki z wybranego katalogu do listy.
        setFileListForCurrentFolder(fileList, progressBar, filterComboBox.getSelectedIndex());
        // Re-enabled only after both the look-in combo box and the file list have been refilled
        // for the new folder, so later user choices in the combo box navigate again.
        lookInFlag = true;
    }

    /**
     * Metoda zatwierdza pliki.
     * @param file Plik.
     * @return Zwraca <code>true</code> jeśli jest zatwierdzony.
     */
    private boolean accept(File file) {
        // Only an existing regular file can pass. Null, a missing path and a directory all return
        // false before the filter is consulted.
        boolean result = false;
        if (file != null) {
            // Sprawdza czy plik istnieje
            if (file.exists()) {
                if (file.isFile()) {
                    // Sprawdza filtr.
                    if (this.acceptFilter != null) {
                        result = this.acceptFilter.accept(file);
                    } else {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Pokazuje okienko.
     * @param visible Flaga okienka.
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            // The filter combo box is rebuilt each time the dialog is shown, so the stored default
            // index is applied to a fresh list.
            setFileFilterComboBox(filterComboBox);
            try {
                // An index the combo box cannot select makes setSelectedIndex throw. The exception
                // is swallowed and the dialog opens with whatever selection the refill left.
                filterComboBox.setSelectedIndex(defaultFilterIndex);
            } catch (Exception ex) {
            }
        }
        // Hiding the dialog skips the refill and goes straight to the superclass.
        super.setVisible(visible);
    }
}
