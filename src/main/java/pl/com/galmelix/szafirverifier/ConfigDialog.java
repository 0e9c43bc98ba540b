/*
 * Shows the application settings dialog and writes the user's choices back to the shared
 * ApplicationConfig only when OK is pressed. The constructor builds the Swing components, replaces
 * their built-in Polish texts with resource strings, and fills the fields from ConfigManager's
 * current config. The proxy checkbox handler enables or disables all ten proxy inputs together.
 * The OK handler copies every field back, commits the config and applies it. The certificate store
 * button opens a second, non-modal dialog, and window listeners hand focus and the enabled state
 * between this dialog, that store dialog and the main frame.
 */
package pl.com.galmelix.szafirverifier;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import pl.com.galmelix.szafir.resources.ResourceManager;
import pl.com.galmelix.szafirverifier.certstore.CertificateStoreDialog;
import pl.com.galmelix.szafirverifier.config.ApplicationConfig;
import pl.com.galmelix.szafirverifier.config.ConfigManager;
import pl.com.galmelix.szafirverifier.config.LanguageCode;
import pl.com.galmelix.szafirverifier.config.ProxyProperties;
import pl.com.galmelix.szafirverifier.modify.HelpUtil;
import pl.com.galmelix.szafirverifier.util.AbstractAppFrame;
import pl.com.galmelix.szafirverifier.util.ResourceHelper;
import pl.com.galmelix.util.StringUtil;
import pl.com.galmelix.util.swing.dialog.AbstractDialog;

/**
 * Okno parametrów aplikacji
 * 
 */
public class ConfigDialog extends AbstractDialog implements WindowListener{

    
    /** Creates new form ConfigDialog */
    public ConfigDialog(Frame parent, boolean modal) {
        super(parent, modal);
        // initComponents must run first, because setRes2Component dereferences the components it
        // creates and overwrites their default Polish texts with resource lookups.
        initComponents();
        setRes2Component();
        
        // This runs after pack() at the end of initComponents, so the dialog's size is already
        // known when it is centred over the parent.
        setLocationRelativeTo(parent);
        HelpUtil.addHelpAction(this);
        addEscapeAction();
        // The dialog listens to its own window events, and windowClosed and windowActivated below
        // react to them.
        addWindowListener(this);
        
        // The constructor only reads this config, and nothing is written back until
        // acceptButtonActionPerformed runs, so Cancel needs no undo.
        ApplicationConfig config = ConfigManager.getInstance().getConfig();

        // Items are added in LanguageCode.values() order, so combo index i always matches the
        // constant with ordinal i. Both the selection below and acceptButtonActionPerformed rely
        // on this alignment.
        DefaultComboBoxModel languageModel = new DefaultComboBoxModel();
        LanguageCode[] lang = LanguageCode.values();
        for (int i=0; i<lang.length; i++) {
            languageModel.addElement(
                    ResourceManager.getString("language."+lang[i].name()));
        }
        languageComboBox.setModel(languageModel);
        // For example, if the stored language is the second enum constant, its ordinal 1 selects
        // the second item in the list.
        languageComboBox.setSelectedIndex(config.getLanguageCode().ordinal());
        
        ProxyProperties httpProxy = config.getHttpProxy();
        ProxyProperties httpsProxy = config.getHttpsProxy();
        
        // The HTTP and HTTPS proxies are kept as two separate ProxyProperties objects, and each
        // tab is filled from its own object.
        httpProxyHostField.setText(httpProxy.getProxyHost());
        httpProxyPortField.setText(httpProxy.getProxyPort());
        httpProxyUserField.setText(httpProxy.getProxyUser());
        httpProxyPasswordField.setText(httpProxy.getProxyPassword());
        // The stored non-proxy list is '|'-separated. decodeNonProxyHost turns it into the ";
        // "-separated form that the hint label asks users to type.
        httpNonProxyHostsField.setText(
                decodeNonProxyHost(httpProxy.getNonProxyHosts()));

        httpsProxyHostField.setText(httpsProxy.getProxyHost());
        httpsProxyPortField.setText(httpsProxy.getProxyPort());
        httpsProxyUserField.setText(httpsProxy.getProxyUser());
        httpsProxyPasswordField.setText(httpsProxy.getProxyPassword());
        httpsNonProxyHostsField.setText(
                decodeNonProxyHost(httpsProxy.getNonProxyHosts()));
        
        proxyEnabledCheckBox.setSelected(config.isProxyEnabled());
        
        // setSelected fires the ItemListener only when the state actually changes, and the
        // checkbox starts unselected. When the config says proxies are disabled, no event would
        // fire, so this direct call makes the field enabled states match in every case. The
        // handler ignores its event argument, so null is accepted.
        proxyEnabledCheckBoxItemStateChanged(null);
        
        certStoreButton.getAccessibleContext().setAccessibleName(
            "Magazyn certyfikatów i list CRL");     
        certStoreButton.getAccessibleContext().setAccessibleDescription(
            "Przycisk jak przycisk");          
    }
    
    private void setRes2Component() {
        // Every text here replaces a default from initComponents, using keys looked up under
        // ConfigDialog.class. The panel titles are changed through their borders, and the
        // TitledBorder casts hold only because initComponents gives jPanel4, jPanel5 and jPanel6
        // titled borders. The surrounding spaces keep a gap between the title and the border line.
        setTitle(ResourceHelper.getString(ConfigDialog.class, "title"));
        
        ((TitledBorder) jPanel5.getBorder()).setTitle(" "+
                ResourceHelper.getString(ConfigDialog.class, "panel.1")+" ");
        jLabel1.setText(ResourceHelper.getString(ConfigDialog.class, "label.1")+":  ");

        ((TitledBorder) jPanel6.getBorder()).setTitle(" "+
                ResourceHelper.getString(ConfigDialog.class, "panel.2")+" ");
        certStoreButton.setText(ResourceHelper.getString(ConfigDialog.class, 
                "button.certStore"));
        
        ((TitledBorder) jPanel4.getBorder()).setTitle(" "+
                ResourceHelper.getString(ConfigDialog.class, "panel.3")+" ");        
        
        proxyEnabledCheckBox.setText(ResourceHelper.getString(
                ConfigDialog.class, "checkBox.proxyEnabled"));
        
        // Tab indices 0 and 1 follow the addTab order in initComponents, with HTTP added first and
        // HTTPS second. Reordering those calls would put these titles on the wrong tabs.
        jTabbedPane1.setTitleAt(0, ResourceHelper.getString(ConfigDialog.class, 
                "tabbedPane.1"));
        
        httpHostLabel.setText(ResourceHelper.getString(ConfigDialog.class, 
                "proxy.host")+": ");
        httpPortLabel.setText(ResourceHelper.getString(ConfigDialog.class, 
                "proxy.port")+": ");
        httpUserLabel.setText(ResourceHelper.getString(ConfigDialog.class, 
                "proxy.user")+": ");
        httpPassLabel.setText(ResourceHelper.getString(ConfigDialog.class, 
                "proxy.pass")+": ");
        // The same proxy.* keys are reused for the HTTPS tab below, so both tabs always show
        // identical label texts.
        httpNonProxyHostsLabel1.setText(ResourceHelper.getString(
                ConfigDialog.class, "proxy.nonProxyHosts.label"));
        httpNonProxyHostsLabel2.setText(ResourceHelper.getString(
                ConfigDialog.class, "proxy.nonProxyHosts.msg"));

        jTabbedPane1.setTitleAt(1, ResourceHelper.getString(ConfigDialog.class, 
                "tabbedPane.2"));
        
        httpsHostLabel.setText(ResourceHelper.getString(ConfigDialog.class, 
                "proxy.host")+": ");
        httpsPortLabel.setText(ResourceHelper.getString(ConfigDialog.class, 
                "proxy.port")+": ");
        httpsUserLabel.setText(ResourceHelper.getString(ConfigDialog.class, 
                "proxy.user")+": ");
        httpsPassLabel.setText(ResourceHelper.getString(ConfigDialog.class, 
                "proxy.pass")+": ");
        httpsNonProxyHostsLabel1.setText(ResourceHelper.getString(
                ConfigDialog.class, "proxy.nonProxyHosts.label"));
        httpsNonProxyHostsLabel2.setText(ResourceHelper.getString(
                ConfigDialog.class, "proxy.nonProxyHosts.msg"));
        
        // The three button texts come from shared ResourceManager keys rather than the
        // class-scoped ResourceHelper keys used above.
        helpButton.setText(ResourceManager.getString("button.help"));
        acceptButton.setText(ResourceManager.getString("button.ok"));
        cancelButton.setText(ResourceManager.getString("button.cancel"));             
    }
    private void initComponents() {
        // Every component is created before any of them is configured, so the layout code below
        // can refer to any field in any order.
        jPanel2 = new JPanel();
        acceptButton = new JButton();
        cancelButton = new JButton();
        helpButton = new JButton();
        jPanel4 = new JPanel();
        jTabbedPane1 = new JTabbedPane();
        jPanel3 = new JPanel();
        httpHostLabel = new JLabel();
        httpPortLabel = new JLabel();
        httpUserLabel = new JLabel();
        httpPassLabel = new JLabel();
        httpProxyPasswordField = new JPasswordField();
        httpProxyUserField = new JTextField();
        httpProxyHostField = new JTextField();
        httpNonProxyHostsLabel1 = new JLabel();
        jScrollPane1 = new JScrollPane();
        httpNonProxyHostsField = new JTextArea();
        httpNonProxyHostsLabel2 = new JLabel();
        httpProxyPortField = new JTextField();
        jPanel1 = new JPanel();
        httpsHostLabel = new JLabel();
        httpsPortLabel = new JLabel();
        httpsUserLabel = new JLabel();
        httpsPassLabel = new JLabel();
        httpsProxyHostField = new JTextField();
        httpsProxyPortField = new JTextField();
        httpsProxyUserField = new JTextField();
        httpsProxyPasswordField = new JPasswordField();
        httpsNonProxyHostsLabel1 = new JLabel();
        httpsNonProxyHostsLabel2 = new JLabel();
        jScrollPane2 = new JScrollPane();
        httpsNonProxyHostsField = new JTextArea();
        proxyEnabledCheckBox = new JCheckBox();
        jPanel5 = new JPanel();
        jLabel1 = new JLabel();
        languageComboBox = new JComboBox<>();
        jPanel6 = new JPanel();
        certStoreButton = new JButton();

        // Closing through the window frame disposes the dialog just as OK and Cancel do. Each of
        // these paths ends in windowClosed below.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Konfiguracja");
        // With resizing off, the layout keeps the size that pack() computes from the preferred
        // sizes given below.
        setResizable(false);

        // Minimum, maximum and preferred sizes are all 80x23 for each of the three buttons, so
        // they stay the same size whatever their localized text is.
        acceptButton.setText("OK");
        acceptButton.setMaximumSize(new Dimension(80, 23));
        acceptButton.setMinimumSize(new Dimension(80, 23));
        acceptButton.setPreferredSize(new Dimension(80, 23));
        // Each anonymous listener only forwards to a private handler method further down.
        acceptButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                acceptButtonActionPerformed(evt);
            }
        });

        cancelButton.setText("Anuluj");
        cancelButton.setMaximumSize(new Dimension(80, 23));
        cancelButton.setMinimumSize(new Dimension(80, 23));
        cancelButton.setPreferredSize(new Dimension(80, 23));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        helpButton.setText("Pomoc");
        helpButton.setMaximumSize(new Dimension(80, 23));
        helpButton.setMinimumSize(new Dimension(80, 23));
        helpButton.setPreferredSize(new Dimension(80, 23));
        helpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                helpButtonActionPerformed(evt);
            }
        });

        // Button bar: Help sits at the left, then a fixed 348-pixel gap, then OK and Cancel on the
        // right with a related gap between them.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(helpButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(348, 348, 348)
                .add(acceptButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(cancelButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        // Vertically the buttons get a fixed 5-pixel top gap and share a baseline, and any extra
        // height goes into the flexible gap underneath them.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(5, 5, 5)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(cancelButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(acceptButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(helpButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // This title and the other hard-coded Polish texts below are defaults that
        // setRes2Component later replaces.
        jPanel4.setBorder(BorderFactory.createTitledBorder(" Ustawienia sieciowe "));

        // Style 0 is Font.PLAIN. The labels and most fields of both tabs use plain Arial at 11
        // points.
        httpHostLabel.setFont(new Font("Arial", 0, 11));
        httpHostLabel.setText("Host: ");

        httpPortLabel.setFont(new Font("Arial", 0, 11));
        httpPortLabel.setText("Port: ");

        httpUserLabel.setFont(new Font("Arial", 0, 11));
        httpUserLabel.setText("Użytkownik: ");

        httpPassLabel.setFont(new Font("Arial", 0, 11));
        httpPassLabel.setText("Hasło:");

        httpProxyUserField.setFont(new Font("Arial", 0, 11));

        httpProxyHostField.setFont(new Font("Arial", 0, 11));
        httpProxyHostField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                httpProxyHostFieldActionPerformed(evt);
            }
        });

        httpNonProxyHostsLabel1.setFont(new Font("Arial", 0, 11));
        httpNonProxyHostsLabel1.setText("Nie używaj serwera proxy do adresów zaczynających się od:");

        // Twenty columns sets the text area's preferred width. The area sits in a scroll pane, so
        // a long list scrolls instead of stretching the dialog.
        httpNonProxyHostsField.setColumns(20);
        jScrollPane1.setViewportView(httpNonProxyHostsField);

        httpNonProxyHostsLabel2.setFont(new Font("Arial", 0, 11));
        httpNonProxyHostsLabel2.setText("Użyj średników (;) do oddzielenia wpisów.");

        httpProxyPortField.setFont(new Font("Arial", 0, 11));

        // HTTP tab: the label column is a non-resizable parallel group, so all four labels take
        // the width of the widest one. The field column holds the port field at a fixed 55 pixels,
        // user and password sharing a 121-pixel preferred width, and the host field and list at
        // 488 and 483 pixels, which can grow.
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(httpPassLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(httpUserLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(httpHostLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(httpPortLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(httpNonProxyHostsLabel1)
                    .add(httpNonProxyHostsLabel2)
                    .add(httpProxyPortField, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE)
                    .add(jPanel3Layout.createParallelGroup(GroupLayout.TRAILING, false)
                        .add(GroupLayout.LEADING, httpProxyPasswordField)
                        .add(GroupLayout.LEADING, httpProxyUserField, GroupLayout.DEFAULT_SIZE, 121, Short.MAX_VALUE))
                    .add(httpProxyHostField, GroupLayout.DEFAULT_SIZE, 488, Short.MAX_VALUE)
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 483, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Each label shares a baseline with its field. The list's scroll pane, with a preferred
        // height of 52, is the only row that can grow vertically.
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(httpHostLabel)
                    .add(httpProxyHostField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(httpPortLabel)
                    .add(httpProxyPortField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(httpUserLabel)
                    .add(httpProxyUserField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(httpPassLabel)
                    .add(httpProxyPasswordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(httpNonProxyHostsLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 52, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(httpNonProxyHostsLabel2)
                .addContainerGap())
        );
        // This is added first, so it becomes tab index 0, the index setRes2Component uses for the
        // HTTP title.
        jTabbedPane1.addTab("HTTP Proxy", jPanel3);

        // The HTTPS tab repeats the HTTP tab's labels, fonts and hint texts, but its field
        // components are separate objects.
        httpsHostLabel.setFont(new Font("Arial", 0, 11));
        httpsHostLabel.setText("Host: ");

        httpsPortLabel.setFont(new Font("Arial", 0, 11));
        httpsPortLabel.setText("Port: ");

        httpsUserLabel.setFont(new Font("Arial", 0, 11));
        httpsUserLabel.setText("Użytkownik: ");

        httpsPassLabel.setFont(new Font("Arial", 0, 11));
        httpsPassLabel.setText("Hasło:");

        httpsProxyHostField.setFont(new Font("Arial", 0, 11));

        httpsProxyPortField.setFont(new Font("Arial", 0, 11));

        httpsProxyUserField.setFont(new Font("Arial", 0, 11));

        httpsNonProxyHostsLabel1.setFont(new Font("Arial", 0, 11));
        httpsNonProxyHostsLabel1.setText("Nie używaj serwera proxy do adresów zaczynających się od:");

        httpsNonProxyHostsLabel2.setFont(new Font("Arial", 0, 11));
        httpsNonProxyHostsLabel2.setText("Użyj średników (;) do oddzielenia wpisów.");

        httpsNonProxyHostsField.setColumns(20);
        jScrollPane2.setViewportView(httpsNonProxyHostsField);

        // The short fields and hint labels sit in a sequential group closed by a fixed 181-pixel
        // gap. The host field and list sit in a separate trailing group followed by a container
        // gap.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(httpsUserLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(httpsPassLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(httpsPortLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(httpsHostLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(httpsNonProxyHostsLabel2)
                            .add(httpsNonProxyHostsLabel1)
                            .add(httpsProxyPortField, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE)
                            .add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING, false)
                                .add(GroupLayout.LEADING, httpsProxyPasswordField)
                                .add(GroupLayout.LEADING, httpsProxyUserField, GroupLayout.DEFAULT_SIZE, 121, Short.MAX_VALUE)))
                        .add(181, 181, 181))
                    .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING)
                            .add(GroupLayout.LEADING, httpsProxyHostField, GroupLayout.DEFAULT_SIZE, 488, Short.MAX_VALUE)
                            .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 483, Short.MAX_VALUE))
                        .addContainerGap()))
        ));
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(httpsHostLabel)
                    .add(httpsProxyHostField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(httpsPortLabel)
                    .add(httpsProxyPortField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(httpsUserLabel)
                    .add(httpsProxyUserField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(httpsPassLabel)
                    .add(httpsProxyPasswordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(httpsNonProxyHostsLabel1)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 52, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(httpsNonProxyHostsLabel2)
                .addContainerGap())
        );
        // This becomes tab index 1, which setRes2Component titles as the HTTPS tab.
        jTabbedPane1.addTab("HTTPS Proxy", jPanel1);

        proxyEnabledCheckBox.setText("włącz ustawienia serwera proxy");
        // An empty border removes the checkbox's default padding, so its box lines up with the
        // left edge of the tabbed pane below it.
        proxyEnabledCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Every toggle reruns the handler that enables or disables all proxy inputs.
        proxyEnabledCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                proxyEnabledCheckBoxItemStateChanged(evt);
            }
        });

        // The checkbox sits above the tabbed pane. The tabbed pane has a preferred width of 568
        // and can widen with the panel.
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jTabbedPane1, GroupLayout.DEFAULT_SIZE, 568, Short.MAX_VALUE)
                    .add(proxyEnabledCheckBox))
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(proxyEnabledCheckBox)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jTabbedPane1)
                .addContainerGap())
        );

        jPanel5.setBorder(BorderFactory.createTitledBorder(" Parametry interfejsu "));
        // A left-aligned FlowLayout puts the language label and combo box side by side at the
        // start of the panel.
        jPanel5.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel1.setText("  Język aplikacji:  ");
        jPanel5.add(jLabel1);

        // The constructor replaces this one-item model with one built from LanguageCode, so this
        // entry never stays visible.
        languageComboBox.setModel(new DefaultComboBoxModel<>(new String[] { "polski" }));
        jPanel5.add(languageComboBox);

        jPanel6.setBorder(BorderFactory.createTitledBorder(" Magazyn certyfikatów "));

        certStoreButton.setText("Magazyn certyfikatów i list CRL");
        certStoreButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                certStoreButtonActionPerformed(evt);
            }
        });
        // jPanel6 keeps JPanel's default FlowLayout, which centres the single button in the panel.
        jPanel6.add(certStoreButton);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Content pane: the top row puts the language panel, which stretches, beside the
        // certificate panel, fixed at 276 pixels. The proxy panel comes next, and the button bar
        // sits at the bottom with a minimum width of 608.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel6, GroupLayout.PREFERRED_SIZE, 276, GroupLayout.PREFERRED_SIZE))
                    .add(GroupLayout.TRAILING, jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, jPanel2, GroupLayout.PREFERRED_SIZE, 608, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The top row is a non-resizable parallel group in which both panels may grow to
        // Short.MAX_VALUE, so the language and certificate panels end up the same height. The
        // proxy panel takes any extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(jPanel6, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // pack() sizes the dialog from the preferred sizes above. The constructor's later
        // setLocationRelativeTo depends on that size.
        pack();
    }

    /**
     * All ten inputs follow the checkbox's current state, and evt is never read. Disabled fields
     * keep their text, and OK still saves it together with proxyEnabled=false.
     */
    private void proxyEnabledCheckBoxItemStateChanged(ItemEvent evt) {
        httpProxyHostField.setEnabled(proxyEnabledCheckBox.isSelected());
        httpProxyPortField.setEnabled(proxyEnabledCheckBox.isSelected());
        httpProxyUserField.setEnabled(proxyEnabledCheckBox.isSelected());
        httpProxyPasswordField.setEnabled(proxyEnabledCheckBox.isSelected());
        httpNonProxyHostsField.setEnabled(proxyEnabledCheckBox.isSelected());
        
        httpsProxyHostField.setEnabled(proxyEnabledCheckBox.isSelected());
        httpsProxyPortField.setEnabled(proxyEnabledCheckBox.isSelected());
        httpsProxyUserField.setEnabled(proxyEnabledCheckBox.isSelected());
        httpsProxyPasswordField.setEnabled(proxyEnabledCheckBox.isSelected());
        httpsNonProxyHostsField.setEnabled(proxyEnabledCheckBox.isSelected());
        
        // This must follow the setEnabled calls above, so that each text area copies the host
        // field's background as it is after the state change. That way the list looks the same as
        // the other inputs on its tab in both states.
        httpNonProxyHostsField.setBackground(httpProxyHostField.getBackground());
        httpsNonProxyHostsField.setBackground(httpsProxyHostField.getBackground());            
    }

    private void acceptButtonActionPerformed(ActionEvent evt) {
        // This is the same config instance the constructor read. The values are written through
        // setters on it and on the ProxyProperties objects its getters return, and only then is
        // commit called.
        ApplicationConfig config = ConfigManager.getInstance().getConfig();
        
        // This is the inverse of the constructor's ordinal-based selection. An index such as 1
        // maps back to LanguageCode.values()[1].
        config.setLanguageCode(LanguageCode.values()[languageComboBox.getSelectedIndex()]);
        config.setProxyEnabled(proxyEnabledCheckBox.isSelected());

        ProxyProperties httpProxy = config.getHttpProxy();
        httpProxy.setProxyHost(httpProxyHostField.getText());
        httpProxy.setProxyPort(httpProxyPortField.getText());
        httpProxy.setProxyUser(httpProxyUserField.getText());
        // getPassword returns a char array, which is turned into a String because the
        // ProxyProperties setter takes one.
        httpProxy.setProxyPassword(new String(httpProxyPasswordField.getPassword()));
        // An empty list becomes null here rather than an empty string, as encodeNonProxyHost
        // shows.
        httpProxy.setNonProxyHosts(encodeNonProxyHost(httpNonProxyHostsField.getText()));
        
        ProxyProperties httpsProxy = config.getHttpsProxy();
        httpsProxy.setProxyHost(httpsProxyHostField.getText());
        httpsProxy.setProxyPort(httpsProxyPortField.getText());
        httpsProxy.setProxyUser(httpsProxyUserField.getText());
        httpsProxy.setProxyPassword(new String(httpsProxyPasswordField.getPassword()));
        httpsProxy.setNonProxyHosts(encodeNonProxyHost(httpsNonProxyHostsField.getText()));        
            
        // commit runs only after every setter above, so it sees the complete new state.
        // setParamsToSystemAndEngine then applies that state, and dispose comes last, which leads
        // to windowClosed.
        ConfigManager.getInstance().commit();
        ConfigManager.getInstance().setParamsToSystemAndEngine();
        
        dispose();
    }

    private void cancelButtonActionPerformed(ActionEvent evt) {
        // Nothing is written back. Since the constructor only read the config, discarding the
        // dialog leaves the settings unchanged.
        dispose();
    }

    private void certStoreButtonActionPerformed(ActionEvent evt) {
        // The store dialog is non-modal and belongs to the main frame, not to this dialog.
        // Disabling this dialog is what blocks input to it until the store dialog closes.
        setEnabled(false);
        CertificateStoreDialog dialog = new CertificateStoreDialog(
                MainFrameFactory.getMainFrame(), false);
        // Only windowClosed does anything in this listener. It re-enables this dialog and puts it
        // temporarily always-on-top to bring it forward, and windowActivated clears that flag
        // again.
        dialog.addWindowListener(new WindowListener() {
            public void windowActivated(WindowEvent event) {}
            public void windowClosed(WindowEvent event) {
                ConfigDialog.this.setAlwaysOnTop(true);
                ConfigDialog.this.setEnabled(true);
                ConfigDialog.this.requestFocusInWindow();
                ConfigDialog.this.requestFocus();
            }
            public void windowClosing(WindowEvent event) {}
            public void windowDeactivated(WindowEvent event) {}
            public void windowDeiconified(WindowEvent event) {}
            public void windowIconified(WindowEvent event) {}
            public void windowOpened(WindowEvent event) {}
        });
        // Because the store dialog is non-modal, setVisible returns immediately, and this dialog
        // is re-enabled only through the listener above.
        dialog.setVisible(true);
    }

    private void httpProxyHostFieldActionPerformed(ActionEvent evt) {
               
    }

    private void helpButtonActionPerformed(ActionEvent evt) {
        HelpUtil.showHelp(this);
    }
    
    /**
     * Converts the user's ';'-separated list into the stored '|'-separated form, trimming each
     * entry. For example, "localhost; 10.*" gives the tokens "localhost" and " 10.*", which become
     * "localhost|10.*". Input that StringUtil.isEmpty reports as empty returns null.
     */
    private String encodeNonProxyHost(String value){
        String result = null;

        if (!StringUtil.isEmpty(value)){
            StringBuffer buffer = new StringBuffer();
            String[] token = StringUtil.toTokenArray(value, ";");
            for(int i=0; i<token.length; i++){
                buffer.append(token[i].trim());
                // The separator goes only between tokens, so the result never ends with '|'. A
                // single entry such as "localhost" passes through with no separator at all.
                if (i != token.length-1)
                    buffer.append("|");
            }
        
            result = buffer.toString();   
        }
        return result;
    }

    /**
     * The reverse of encodeNonProxyHost: "localhost|10.*" becomes "localhost; 10.*". Tokens are
     * not trimmed here, but the space added after each ';' is trimmed away again on encode, so a
     * round trip gives back the same stored value.
     */
    private String decodeNonProxyHost(String value){
        String result = null;

        if (!StringUtil.isEmpty(value)){
            StringBuffer buffer = new StringBuffer();
            String[] token = StringUtil.toTokenArray(value, "|");
            for(int i=0; i<token.length; i++){
                buffer.append(token[i]);
                if (i != token.length-1)
                    buffer.append("; ");
            }
        
            result = buffer.toString();   
        }
        return result;
    }

    private JButton acceptButton;
    private JButton cancelButton;
    private JButton certStoreButton;
    private JButton helpButton;
    private JLabel httpHostLabel;
    /**
     * Holds the HTTP non-proxy list in the user-facing ';'-separated form. encodeNonProxyHost
     * converts it when OK is pressed.
     */
    private JTextArea httpNonProxyHostsField;
    private JLabel httpNonProxyHostsLabel1;
    private JLabel httpNonProxyHostsLabel2;
    private JLabel httpPassLabel;
    private JLabel httpPortLabel;
    private JTextField httpProxyHostField;
    /**
     * Read with getPassword, which returns a char array rather than a String.
     */
    private JPasswordField httpProxyPasswordField;
    private JTextField httpProxyPortField;
    private JTextField httpProxyUserField;
    private JLabel httpUserLabel;
    private JLabel httpsHostLabel;
    private JTextArea httpsNonProxyHostsField;
    private JLabel httpsNonProxyHostsLabel1;
    private JLabel httpsNonProxyHostsLabel2;
    private JLabel httpsPassLabel;
    private JLabel httpsPortLabel;
    private JTextField httpsProxyHostField;
    private JPasswordField httpsProxyPasswordField;
    private JTextField httpsProxyPortField;
    private JTextField httpsProxyUserField;
    private JLabel httpsUserLabel;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JTabbedPane jTabbedPane1;
    /**
     * Item positions match LanguageCode ordinals once the constructor has installed its model.
     */
    private JComboBox languageComboBox;
    /**
     * Its selected state decides whether all ten proxy inputs on both tabs are enabled, and it is
     * saved as proxyEnabled.
     */
    private JCheckBox proxyEnabledCheckBox;

    @Override
    public void windowOpened(WindowEvent e) {
    }

    @Override
    public void windowClosing(WindowEvent e) {
    }

    @Override
    public void windowClosed(WindowEvent e) {
        // Runs after every dispose of this dialog, whether from OK, Cancel or the window frame. It
        // re-enables the main frame and raises it using always-on-top before requesting focus.
        AbstractAppFrame applicationFrame = MainFrameFactory.getMainFrame();
        applicationFrame.setAlwaysOnTop(true);
        applicationFrame.setEnabled(true);
        applicationFrame.requestFocus();
    }

    @Override
    public void windowIconified(WindowEvent e) {
    }

    @Override
    public void windowDeiconified(WindowEvent e) {
    }

    @Override
    public void windowActivated(WindowEvent e) {
        // The always-on-top flag set when the store dialog closes is only meant to bring this
        // dialog forward. Once the dialog is activated, the flag is cleared through invokeLater,
        // so the change happens after the current activation event has been handled.
        if (isAlwaysOnTop()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    ConfigDialog.this.setAlwaysOnTop(false);
                }
            });
        }
    }

    @Override
    public void windowDeactivated(WindowEvent e) {
    }
    
}
