/*
 * Shows the CA certificates from the configured local store in a sorted, read-only table, and lets
 * the user keep, per certificate, a list of extra historical CRL addresses in a
 * HistoricalCRLsAddressesManager. The constructor decodes each CACert into a
 * CertificateInfoWrapper, pairs the two in a CertificateWrapper row and feeds the rows to
 * CertTableModel, which sorts them lazily on first read. Selecting a row by key or mouse goes
 * through certTableKeyReleased, which fills the CRL field and rebuilds the address list from the
 * manager record keyed by the certificate UID. Add, remove and edit change that record in memory;
 * Save commits the manager and resets the local store, while Cancel only disposes the dialog.
 */
package pl.com.galmelix.szafirverifier.certstore;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import pl.com.galmelix.crypto.library.wrappers.CertificateInfoWrapper;
import pl.com.galmelix.crypto.library.wrappers.CertificateInfoWrapperFactory;
import pl.com.galmelix.digitalsignature.ui.dialogs.CertificateInfoDialog;
import pl.com.galmelix.szafir.resources.ResourceManager;
import pl.com.galmelix.localstore.CACert;
import pl.com.galmelix.localstore.LocalStore;
import pl.com.galmelix.szafir.util.CryptoHelper;
import pl.com.galmelix.szafirverifier.MainFrameFactory;
import pl.com.galmelix.szafirverifier.config.ConfigManager;
import pl.com.galmelix.szafirverifier.modify.HelpUtil;
import pl.com.galmelix.szafirverifier.util.ResourceHelper;
import pl.com.galmelix.util.CollectionHelper;
import pl.com.galmelix.util.DateTimeHelper;
import pl.com.galmelix.util.PolishStringComparator;
import pl.com.galmelix.util.StringUtil;
import pl.com.galmelix.util.swing.SwingHelper;
import pl.com.galmelix.util.swing.dialog.AbstractDialog;

/**
 * Holds the table model, the CRL address manager and the localized column names, which the inner
 * model reads through the outer instance; the Swing components are built in initComponents and
 * declared at the end of the class.
 */
public class CertificateStoreDialog extends AbstractDialog
{

    /**
     * Comparator obiektów CertificateWrapper, sortuje polskie litery.
     */
    private class CertificateWrapperComparator implements Comparator<CertificateWrapper>
    {

        // Comparator sortujący polskie litery
        private PolishStringComparator comparator = null;

        public CertificateWrapperComparator()
        {
            comparator = new PolishStringComparator();
        }

        @Override
        public int compare(CertificateWrapper c1, CertificateWrapper c2)
        {
            // Compares the whole info string, so rows are ordered by subject common name first,
            // and rows with the same name are ordered by the not-before and then the not-after
            // date text.
            return comparator.compare(c1.toInfoString(), c2.toInfoString());
        }

    }

    // Logger
    private final static Logger logger = Logger.getLogger(CertificateStoreDialog.class.getName());

    // fabryka
    private CertificateInfoWrapperFactory factory = new CertificateInfoWrapperFactory();

    // manager dodatkowych adresó CRL
    private HistoricalCRLsAddressesManager historicalCRLManager = new HistoricalCRLsAddressesManager();

    // model tabeli
    private CertTableModel certTableModel = null;

    // tablica nazw kolumn tabeli w magazynie
    private String[] columnName = null;

    /**
     * The order of steps matters: setRes2Component must fill columnName before certTable gets
     * certTableModel, because the model's getColumnCount and getColumnName read that array.
     */
    public CertificateStoreDialog(Frame parent, boolean modal)
    {
        super(parent, modal);
        // inicjalizacja komponentów
        initComponents();
        // wstawienie tekstów z plików rezasów
        setRes2Component();
        // akcja esc zamykajaca dialog
        addEscapeAction();
        // ustawienie dialogu zaleznie od parenta
        setLocationByFrame(parent);
        // ustawienie helpa
        HelpUtil.addHelpAction(this);
        // ustawienie koloru textfielda zaleznie od jPanel2
        crlTextField.setBackground(jPanel2.getBackground());
        // inicjalizacja modelu tabeli
        certTableModel = new CertTableModel();
        // A failure to get or iterate the store is only printed; the table then stays empty and
        // the add and remove buttons end up disabled.
        try
        {
            // pobranie magazynu certyfikatów
            LocalStore localStore = ConfigManager.getInstance().getLocalStore();
            // rozkodowanie certyfikatów i utworzenie wrapperów
            Iterator<CACert> iterator = localStore.getElements().iterator();
            while (iterator.hasNext())
            {
                CACert cert = iterator.next();
                // Each certificate is decoded in its own try, so one certificate that fails to
                // decode is logged by its short info and skipped while the rest still load.
                try
                {
                    CertificateInfoWrapper info =
                        factory.createCertificateInfoWrapper(cert.getX509Certificate(), localStore);
                    // dodanie do modelu
                    CertificateWrapper wrapper = new CertificateWrapper(cert, info);
                    // addCert clears the model's sorted flag, so the first getValueAt after
                    // loading sorts all rows at once.
                    certTableModel.addCert(wrapper);
                }
                catch (Exception ex)
                {
                    logger.log(Level.WARNING, "Problem z dekodowaniem certyfikatu: " + cert.getShortInfo() + " -> " +
                        ex.getMessage());
                }
            }
        }
        catch (Exception | LinkageError ex)
        {
            // LinkageError is caught next to Exception, so a missing or incompatible class in the
            // store or crypto code does not stop the dialog from opening.
            ex.printStackTrace();
        }
        // ustawienie modelu tabeli
        certTable.setModel(certTableModel);
        // dodanie renderera komórek tabeli
        certTable.setDefaultRenderer(CertificateInfoWrapper.class, new CertTableCellRenderer());
        // ustawienie rozmiarów kolumn 3 i 4
        SwingHelper.setWidth(certTable, 2, 140);
        // Indexes are zero-based, so the widened columns are the not-before and not-after date
        // columns drawn by the renderer's cases 2 and 3.
        SwingHelper.setWidth(certTable, 3, 140);
        // ustawienie zaznaczenia najpierw wiersza
        if (certTableModel.getRowCount() > 0)
        {
            // Selecting the first row and calling the handler with a null event fills the CRL
            // field and the address list at once; the null event keeps the certificate details
            // dialog from opening.
            certTable.setRowSelectionInterval(0, 0);
            certTableKeyReleased(null);
        }
        else
        {
            // jesli tabela jest pusta to blokuje przyciski dodawania / usuwania adresow
            addButton.setEnabled(false);
            // With no rows there is no certificate to attach addresses to, so both address buttons
            // are disabled; certTableKeyReleased enables them again once a row is selected.
            removeButton.setEnabled(false);
        }
    }

    /**
     * metoda do ustawiania tesktów do komponentów.
     */
    private void setRes2Component()
    {
        // tytuł
        this.setTitle(ResourceHelper.getString(CertificateStoreDialog.class, "title"));
        // etykieta adresu CRL
        this.crlLabel.setText(ResourceHelper.getString(CertificateStoreDialog.class, "label.1") + ": ");
        // etykieta listy adresów historycznych
        this.jLabel1.setText(ResourceHelper.getString(CertificateStoreDialog.class, "label.2") + ": ");
        // przyciski
        addButton.setText(ResourceManager.getString("button.add"));
        // The add, remove, cancel and help texts come from shared ResourceManager keys, while the
        // title, labels and save button use keys scoped to this dialog class through
        // ResourceHelper.
        removeButton.setText(ResourceManager.getString("button.remove"));
        saveButton.setText(ResourceHelper.getString(CertificateStoreDialog.class, "button.save"));
        cancelButton.setText(ResourceManager.getString("button.cancel"));
        helpButton.setText(ResourceManager.getString("button.help"));
        // nazwy kolumn dla tabeli
        columnName = new String[4];
        for (int i = 0; i < 4; i++)
        {
            // Keys are CertTableModel.1 to CertTableModel.4 for column indexes 0 to 3; the count
            // of four must match the renderer's four column cases.
            columnName[i] = ResourceHelper.getString(CertificateStoreDialog.class, "CertTableModel." + (i + 1));
        }
    }

    /**
     * Builds a new list model on each call and copies the record's addresses into it in list
     * order, so list index i always matches element i of the record's list; a null record yields
     * an empty list.
     */
    private void refreshHistoricalAdresses(HistoricalCRLsAddressesManagerRecord record)
    {
        // Replacing the whole model clears any selection in the address list, so after each change
        // the user has to select an address again.
        DefaultListModel historicalAddressListModel = new DefaultListModel();
        if (record != null)
        {
            Iterator<String> iterator = record.getHistoricalCRLsAddresses().iterator();
            while (iterator.hasNext())
            {
                historicalAddressListModel.addElement(iterator.next());
            }
        }
        historicalAddressList.setModel(historicalAddressListModel);
    }

    /**
     * Creates the component tree with GroupLayout; the Polish texts and the title set here are
     * defaults that setRes2Component overwrites right after this method returns.
     */
    private void initComponents()
    {

        bottomPanel = new JPanel();
        saveButton = new JButton();
        cancelButton = new JButton();
        helpButton = new JButton();
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        crlLabel = new JLabel();
        crlTextField = new JTextField();
        jLabel1 = new JLabel();
        jScrollPane2 = new JScrollPane();
        historicalAddressList = new JList();
        removeButton = new JButton();
        addButton = new JButton();
        jScrollPane1 = new JScrollPane();
        certTable = new JTable();

        // Closing the window only disposes it without calling saveButtonActionPerformed, so
        // manager changes are not committed on close.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Magazyn certyfikatów");
        setResizable(false);

        saveButton.setText("Zapisz zmiany");
        saveButton.setMaximumSize(new Dimension(120, 23));
        saveButton.setMinimumSize(new Dimension(120, 23));
        saveButton.setPreferredSize(new Dimension(120, 23));
        // Each listener only forwards to a private handler method, so the behaviour lives in those
        // handlers and not in the layout code.
        saveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });

        cancelButton.setText("Anuluj");
        cancelButton.setMaximumSize(new Dimension(90, 23));
        cancelButton.setMinimumSize(new Dimension(90, 23));
        cancelButton.setPreferredSize(new Dimension(90, 23));
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        helpButton.setText("Pomoc");
        helpButton.setPreferredSize(new Dimension(75, 23));
        helpButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                helpButtonActionPerformed(evt);
            }
        });

        GroupLayout bottomPanelLayout = new GroupLayout(bottomPanel);
        bottomPanel.setLayout(bottomPanelLayout);
        // The help button sits on the left, and a gap that can grow up to Short.MAX_VALUE pushes
        // the save and cancel buttons to the right edge.
        bottomPanelLayout.setHorizontalGroup(
            bottomPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, bottomPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(helpButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 504, Short.MAX_VALUE)
                .add(saveButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(cancelButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        bottomPanelLayout.setVerticalGroup(
            bottomPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, bottomPanelLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(bottomPanelLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(helpButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(cancelButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(saveButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jPanel1.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

        jPanel2.setBorder(BorderFactory.createTitledBorder(""));

        crlLabel.setText("Adres CRL: ");

        // The CRL field is read-only and only shows the address taken from the selected
        // certificate; the constructor gives it the panel's background so it reads as a label.
        crlTextField.setEditable(false);

        jLabel1.setText("Lista adresów historycznych CRL'i: ");

        // Single selection lets the edit and remove handlers treat getSelectedIndex as the one
        // address they act on.
        historicalAddressList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Key release and double-click both lead to the edit path in
        // historicalAddressListKeyReleased; the mouse handler turns a double-click into a
        // synthetic space key event.
        historicalAddressList.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                historicalAddressListKeyReleased(evt);
            }
        });
        historicalAddressList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                historicalAddressListMouseClicked(evt);
            }
        });
        jScrollPane2.setViewportView(historicalAddressList);

        removeButton.setFont(new Font("sansserif", 0, 11));
        removeButton.setText("Usuń");
        removeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                removeButtonActionPerformed(evt);
            }
        });

        addButton.setFont(new Font("sansserif", 0, 11));
        addButton.setText("Dodaj");
        addButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                addButtonActionPerformed(evt);
            }
        });

        // Lays out the CRL label and field in one row, the history label below it, and the address
        // list with the add and remove buttons stacked on its right.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel2Layout.createSequentialGroup()
                        .add(crlLabel)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(crlTextField, GroupLayout.DEFAULT_SIZE, 659, Short.MAX_VALUE))
                    .add(jLabel1)
                    .add(GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup()
                        .add(jScrollPane2, GroupLayout.PREFERRED_SIZE, 622, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel2Layout.createParallelGroup(GroupLayout.TRAILING)
                            .add(addButton, GroupLayout.DEFAULT_SIZE, 103, Short.MAX_VALUE)
                            .add(removeButton, GroupLayout.DEFAULT_SIZE, 103, Short.MAX_VALUE))))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(crlLabel)
                    .add(crlTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(14, 14, 14)
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jPanel2Layout.createSequentialGroup()
                        .add(addButton)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(removeButton))
                    .add(jScrollPane2, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // This 4 by 4 model of nulls is only a placeholder; the constructor replaces it with
        // certTableModel.
        certTable.setModel(new DefaultTableModel(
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
        // Mouse clicks and key releases on the table both go to certTableKeyReleased, so moving
        // the selection with the arrow keys also refreshes the CRL panel once the key is released.
        certTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                certTableMouseClicked(evt);
            }
        });
        certTable.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                certTableKeyReleased(evt);
            }
        });
        jScrollPane1.setViewportView(certTable);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, jScrollPane1, GroupLayout.DEFAULT_SIZE, 771, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 342, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, bottomPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(layout.createSequentialGroup()
                .add(10, 10, 10)
                .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(10, 10, 10))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(bottomPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // pack sizes the dialog from the preferred sizes given above; with resizing turned off,
        // this is the size the dialog keeps.
        pack();
    }

    /**
     * Acts only on the space key, which is either real or synthesized by a double-click; the
     * chosen address opens in CRLAddressDialog and a non-empty result replaces it at the same
     * index.
     */
    private void historicalAddressListKeyReleased(KeyEvent evt)
    {
        if (evt != null && evt.getKeyCode() == KeyEvent.VK_SPACE)
        {
            // pobranie indexu zaznaczonego wiersza tabeli
            int index = this.certTable.getSelectedRow();
            if (index >= 0)
            {
                // pobranie warpera z tabeli
                CertificateWrapper wrapper = (CertificateWrapper)certTableModel.getValueAt(index, 0);
                // pobranie indexu zaznaczonego adresu
                int addressIndex = historicalAddressList.getSelectedIndex();
                if (addressIndex >= 0)
                {
                    // pobranie rekordu
                    HistoricalCRLsAddressesManagerRecord record = null;
                    try
                    {

                        // If the selected certificate has no record yet, nothing is edited and the
                        // list is rebuilt empty.
                        record = historicalCRLManager.getRecord(wrapper.cert.getUID());

                        if (record != null)
                        {
                            // addressIndex indexes the record's list directly, which holds only
                            // because refreshHistoricalAdresses builds the list model in that same
                            // order.
                            String address = record.getHistoricalCRLsAddresses().get(addressIndex);
                            // utworzenie dialogu do wprowadzenia adresu
                            CRLAddressDialog dialog =
                                new CRLAddressDialog(MainFrameFactory.getMainFrame(), true, address);
                            // The dialog is modal, so setVisible returns only once it is closed
                            // and getResult can then be read.
                            dialog.setVisible(true);
                            // A null or empty result, as StringUtil.isEmpty reports it, leaves the
                            // stored address unchanged.
                            String result = dialog.getResult();
                            // jesli jest jakis wynik
                            if (!StringUtil.isEmpty(result))
                            {
                                // pobranie rekordu
                                record = historicalCRLManager.getRecord(wrapper.cert.getUID());
                                if (record == null)
                                {
                                    // jesli manager nie ma danych dla wybranego certyfikatu to tworzony jest nowy record
                                    // tworzenie
                                    record = new HistoricalCRLsAddressesManagerRecord(wrapper.cert.getUID(), wrapper.cert
                                        .getShortInfo());
                                    // dodanie do managera
                                    historicalCRLManager.addRecord(record);
                                }
                                // zamiana zaznaczonego adresu na nowy
                                record.getHistoricalCRLsAddresses().set(addressIndex, result);
                            }
                        }

                    }
                    catch (Exception ex)
                    {
                        // Any failure while reading or changing the record is only printed, and
                        // the list is then rebuilt from whatever record was read.
                        ex.printStackTrace();
                    }
                    // ustawienie modelu listy adresów
                    refreshHistoricalAdresses(record);
                }

            }

        }
    }

    /**
     * A single click passes null, which the key handler ignores; a click count of two or more
     * becomes a space key event so the edit path is reused.
     */
    private void historicalAddressListMouseClicked(MouseEvent evt)
    {
        if (evt != null && evt.getClickCount() >= 2)
        {
            // The synthetic event copies the mouse event's source, ID and time; the key handler
            // checks only the key code, so those copied values do not matter there.
            historicalAddressListKeyReleased(new KeyEvent((Component)evt.getSource(), evt.getID(), evt.getWhen(),
                0, KeyEvent.VK_SPACE, ' '));
        }
        else
        {
            historicalAddressListKeyReleased(null);
        }
    }

    /**
     * Removes the address selected in the list from the selected certificate's record and rebuilds
     * the list; without both a table row and an address selected it does nothing.
     */
    private void removeButtonActionPerformed(ActionEvent evt)
    {
        // pobranie indexu zaznaczonego wiersza tabeli
        int index = this.certTable.getSelectedRow();
        if (index >= 0)
        {
            // pobranie warpera z tabeli
            CertificateWrapper wrapper = (CertificateWrapper)certTableModel.getValueAt(index, 0);
            // pobranie indexu zaznaczonego adresu
            int removeIndex = historicalAddressList.getSelectedIndex();
            if (removeIndex >= 0)
            {
                // pobranie rekordu
                HistoricalCRLsAddressesManagerRecord record = null;
                try
                {
                    // removeIndex is used as an index into the record's list, relying on the list
                    // model having the same order as that list.
                    record = historicalCRLManager.getRecord(wrapper.cert.getUID());
                    // usuniecie adresu
                    record.getHistoricalCRLsAddresses().remove(removeIndex);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                // ustawienie modelu listy adresów
                refreshHistoricalAdresses(record);
            }
        }
    }

    /**
     * The address dialog opens before the table selection is checked, so with no row selected a
     * typed address is simply dropped.
     */
    private void addButtonActionPerformed(ActionEvent evt)
    {
        // utworzenie dialogu do wprowadzenia adresu
        CRLAddressDialog dialog = new CRLAddressDialog(MainFrameFactory.getMainFrame(), true, null);
        dialog.setVisible(true);
        String result = dialog.getResult();
        // jesli jest jakis wynik
        if (!StringUtil.isEmpty(result))
        {
            // pobranie indexu zaznaczonego wiersza tabeli
            int index = this.certTable.getSelectedRow();
            if (index >= 0)
            {
                // pobranie warpera z tabeli
                CertificateWrapper wrapper = (CertificateWrapper)certTableModel.getValueAt(index, 0);
                // If the certificate has no record yet, a new one keyed by its UID with its short
                // info is created and registered, so the first address added to a certificate
                // starts its record.
                HistoricalCRLsAddressesManagerRecord record = null;
                try
                {
                    // pobranie rekordu
                    record = historicalCRLManager.getRecord(wrapper.cert.getUID());
                    if (record == null)
                    {
                        // jesli manager nie ma danych dla wybranego certyfikatu to tworzony jest nowy record
                        // tworzenie
                        record = new HistoricalCRLsAddressesManagerRecord(wrapper.cert.getUID(), wrapper.cert
                            .getShortInfo());
                        // dodanie do managera
                        historicalCRLManager.addRecord(record);
                    }
                    // dodanie nowego adresu
                    record.getHistoricalCRLsAddresses().add(result);
                }
                catch (Exception ex)
                {
                    // The list is rebuilt even after a failure, so it always shows the record as
                    // it is after the attempt.
                    ex.printStackTrace();
                }
                // ustawienie modelu listy adresów
                refreshHistoricalAdresses(record);
            }
        }
    }

    /**
     * The one place where the detail panel follows the table selection; it is called by the
     * constructor, by every key release on the table and by every mouse click.
     */
    private void certTableKeyReleased(KeyEvent evt)
    {
        // pobranie indexu zaznaczonego wiersza tabeli
        int index = this.certTable.getSelectedRow();
        // With a row selected the CRL field, the address list and the buttons are filled in; with
        // no selection all three are cleared or disabled.
        if (index >= 0)
        {
            // pobranie warpera z tabeli
            CertificateWrapper wrapper = (CertificateWrapper)certTableModel.getValueAt(index, 0);
            // jesli w certu jest adres CRL
            if (wrapper.cert.getCrlRevocationInfo() != null)
            {
                // The field shows the CRL address from the certificate's own revocation info, and
                // is emptied when the certificate has none.
                this.crlTextField.setText(wrapper.cert.getCrlRevocationInfo().getCRLAddress());
            }
            else
            {
                this.crlTextField.setText(null);
            }
            // Putting the caret at 0 scrolls the read-only field to the start of a long address
            // instead of its end.
            this.crlTextField.setCaretPosition(0);
            HistoricalCRLsAddressesManagerRecord record = null;
            // A failed lookup is printed and leaves record null, which shows an empty address
            // list.
            try
            {
                // pobranie rekordu
                record = historicalCRLManager.getRecord(wrapper.cert.getUID());
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            // ustawienie modelu listy adresów
            refreshHistoricalAdresses(record);
            // odblokowanie przycisków dodawania / usuwania adresów
            addButton.setEnabled(true);
            removeButton.setEnabled(true);
            // jesli naciśnieto spacje to otworzenie okna z infromacjami o certyfikacie
            if (evt != null && evt.getKeyCode() == KeyEvent.VK_SPACE && wrapper != null)
            {
                // The details dialog opens only for a real or synthesized space key, so a single
                // click or a call with null refreshes the panel without opening it.
                CertificateInfoDialog infoDialog =
                    new CertificateInfoDialog(MainFrameFactory.getMainFrame(), true, wrapper.certInfo);
                infoDialog.setVisible(true);
            }
        }
        else
        {
            this.crlTextField.setText(null);
            // jesli nie zaznaczono certyfikatu to czyszczenie modelu adresów historycznych
            historicalAddressList.setModel(new DefaultListModel());
            // zablokowanie przycisków dodawania / usuwania adresów
            addButton.setEnabled(false);
            removeButton.setEnabled(false);
        }
    }

    /**
     * Same pattern as the address list: a click count of two or more is turned into a space key
     * event, which opens the certificate details, and any other click only refreshes the panel.
     */
    private void certTableMouseClicked(MouseEvent evt)
    {
        if (evt != null && evt.getClickCount() >= 2)
        {
            certTableKeyReleased(new KeyEvent((Component)evt.getSource(), evt.getID(), evt.getWhen(),
                0, KeyEvent.VK_SPACE, ' '));
        }
        else
        {
            certTableKeyReleased(null);
        }
    }

    private void helpButtonActionPerformed(ActionEvent evt)
    {
        HelpUtil.showHelp(this);
    }

    /**
     * Only disposes the dialog; commit is not called, so the manager's changes are not saved.
     */
    private void cancelButtonActionPerformed(ActionEvent evt)
    {
        dispose();
    }

    /**
     * Commits the manager's changes first, then resets the local store, then closes the dialog.
     */
    private void saveButtonActionPerformed(ActionEvent evt)
    {
        // zapisanie zmian
        historicalCRLManager.commit();

        // resetuje magazyn
        ConfigManager.getInstance().resetLocalStore();

        dispose();
    }

    /**
     * Klasa pomocnicza do przekazywania dodatkowych danych tabeli
     */
    private class CertificateWrapper
    {
        /**
         * The store entry behind the row; its UID keys the manager records and its revocation info
         * supplies the CRL address.
         */
        public CACert cert = null;
        /**
         * The decoded view of the certificate; it feeds the renderer, the sort key and the details
         * dialog.
         */
        public CertificateInfoWrapper certInfo = null;

        public CertificateWrapper(CACert cert, CertificateInfoWrapper certInfo)
        {
            this.cert = cert;
            this.certInfo = certInfo;
        }

        /**
         * Builds the sort key from three fields joined by pipes: common name, then not-before and
         * not-after, both formatted as yyyy-MM-dd HH:mm:ss. The name is the prefix, so it alone
         * decides the order of two rows whose names differ.
         */
        public String toInfoString()
        {
            return certInfo.getSubjectCommonName() + "|" +
                DateTimeHelper.toString(certInfo.getValidityNotBefore(), "yyyy-MM-dd HH:mm:ss") + "|" +
                DateTimeHelper.toString(certInfo.getValidityNotAfter(), "yyyy-MM-dd HH:mm:ss");
        }
    }

    /**
     * Model tabeli
     */
    private class CertTableModel extends DefaultTableModel implements TableModel
    {
        // lista przechowywanych danych
        private ArrayList<CertificateWrapper> infoList = new ArrayList<CertificateWrapper>();

        // komparator do sortowania
        private CertificateWrapperComparator comparator;

        // czy zsortowana
        private boolean sort = false;

        /**
         * The list starts empty and is therefore already sorted, so the flag starts true; addCert
         * clears it.
         */
        public CertTableModel()
        {
            comparator = new CertificateWrapperComparator();
            sort = true;
        }

        /**
         * infoList is set by a field initializer, which runs only after the DefaultTableModel
         * superclass constructor, so the null check keeps getRowCount usable if it is called
         * before that.
         */
        public int getRowCount()
        {
            if (this.infoList != null)
            {
                return infoList.size();
            }
            return 0;
        }

        /**
         * Reads the outer dialog's columnName, so the model must not be attached to the table
         * before setRes2Component has filled that array.
         */
        public int getColumnCount()
        {
            return CertificateStoreDialog.this.columnName.length;
        }

        public String getColumnName(int columnIndex)
        {
            return CertificateStoreDialog.this.columnName[columnIndex];
        }

        /**
         * Every column reports CertificateInfoWrapper.class, so the one renderer the constructor
         * registers for that class draws all four columns, even though the cell values are
         * CertificateWrapper objects.
         */
        @Override
        public Class<?> getColumnClass(int columnIndex)
        {
            return CertificateInfoWrapper.class;
        }

        /**
         * All cells are read-only, so editing happens only through the address list and its
         * dialogs.
         */
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            return false;
        }

        /**
         * Returns the whole row wrapper whatever the column, and sorts first if rows were added
         * since the last sort; the handlers rely on this when they cast getValueAt(index, 0).
         */
        @Override
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            if (!sort)
            {
                sort();
            }
            return infoList.get(rowIndex);
        }

        /**
         * Metoda dodająca certyfikat do listy zawartych certyfikatów
         * 
         * @param wrapper Wrapper obiektu CACert
         */
        private void addCert(CertificateWrapper wrapper)
        {
            // dodanie obiektu do listy
            infoList.add(wrapper);
            // resetyjemy flage sortowania
            sort = false;
        }

        /**
         * Lists of zero or one element skip the sort call, but the flag is still set, so later
         * reads do not try again.
         */
        private void sort()
        {
            // sortuje tylko gdy ma cos sortować
            if (infoList.size() > 1)
            {
                CollectionHelper.sort(infoList, comparator);
            }
            // ustawiam flage zsortowanoi
            sort = true;
        }

        private CertificateWrapper removeCert(int index)
        {
            // usuwanie obiektu o zadanym indeksie
            return infoList.remove(index);
        }

    }

    /**
     * A single JLabel is reused for every cell and returned as the renderer, so each column case
     * sets text, icon and alignment again so values do not carry over from the previous cell.
     */
    private class CertTableCellRenderer extends JLabel implements TableCellRenderer
    {

        // konstruktor
        public CertTableCellRenderer()
        {
            setOpaque(true); // MUST do this for background to show up.
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column)
        {
            // The cast works because getValueAt returns the row's CertificateWrapper for every
            // column.
            CertificateWrapper wrapper = (CertificateWrapper)value;
            switch (column)
            {
                case 0:
                    // When the subject has no common name the extended subject text is shown
                    // instead; the sort key still uses the common name.
                    if (!StringUtil.isEmpty(wrapper.certInfo.getSubjectCommonName()))
                    {
                        setText(wrapper.certInfo.getSubjectCommonName());
                    }
                    else
                    {
                        setText(wrapper.certInfo.getExtendedSubject());
                    }
                    // The small icon is chosen from the certificate type and usage; only the name
                    // column shows an icon.
                    setIcon(CryptoHelper.getIconForCertificate(
                        wrapper.certInfo.getCertType(),
                        wrapper.certInfo.getCertUsage(),
                        CryptoHelper.CertIconSize.Small));
                    setHorizontalAlignment(SwingConstants.LEFT);
                    break;
                case 1:
                    setText(wrapper.certInfo.getBasicIssuer());
                    setIcon(null);
                    setHorizontalAlignment(SwingConstants.LEFT);
                    break;
                case 2:
                    setText(DateTimeHelper.toString(
                        wrapper.certInfo.getValidityNotBefore(), "yyyy-MM-dd HH:mm:ss"));
                    setIcon(null);
                    setHorizontalAlignment(SwingConstants.CENTER);
                    break;
                case 3:
                    setText(DateTimeHelper.toString(
                        wrapper.certInfo.getValidityNotAfter(), "yyyy-MM-dd HH:mm:ss"));
                    setIcon(null);
                    setHorizontalAlignment(SwingConstants.CENTER);
                    break;
                default:
                    break;
            }
            // Check if the cell is selected.
            if (isSelected)
            {
                // Colours are reset on every call because the label is shared, and the selected or
                // unselected table colours are applied before the expiry check.
                setBackground(table.getSelectionBackground());
                setForeground(table.getSelectionForeground());
            }
            else
            {
                setBackground(table.getBackground());
                setForeground(table.getForeground());
            }
            // certyfikat po terminie waznosci wyswietlany na czerwono
            if (new Date().compareTo(wrapper.certInfo.getValidityNotAfter()) > 0)
            {
                // Here the current time is after the not-after date, so the certificate has
                // expired; setting red after the selection colours means expired rows stay red
                // even when selected.
                setForeground(Color.RED);
            }
            return this;
        }
    }

    /**
     * These components are created in initComponents; the handlers read the table and list
     * selections through them, and the constructor and the selection handler change their enabled
     * state and texts.
     */
    private javax.swing.JButton addButton;
    private javax.swing.JPanel bottomPanel;
    private javax.swing.JButton cancelButton;
    private javax.swing.JTable certTable;
    private javax.swing.JLabel crlLabel;
    private javax.swing.JTextField crlTextField;
    private javax.swing.JButton helpButton;
    private javax.swing.JList historicalAddressList;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JButton removeButton;
    private javax.swing.JButton saveButton;

}
