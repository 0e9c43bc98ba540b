/*
 * Shows help in a window split between a table-of-contents tree on the left and a BrowserPanel on
 * the right, reached through one lazily created instance. Every time the frame is shown, the tree
 * is rebuilt from HelpManager's table of contents and fully expanded. Clicking an entry that has a
 * help ID loads the page HelpManager maps to it; clicking an entry without one toggles it open or
 * closed. An empty ID falls back to the "start" page.
 */
package pl.com.galmelix.szafirverifier;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import pl.com.galmelix.szafirverifier.util.AbstractAppFrame;
import pl.com.galmelix.szafirverifier.util.BrowserPanel;
import pl.com.galmelix.szafirverifier.util.HelpManager;
import pl.com.galmelix.szafirverifier.util.HelpTOCElement;
import pl.com.galmelix.szafirverifier.util.ResourceHelper;
import pl.com.galmelix.util.StringUtil;
import pl.com.galmelix.util.swing.SwingHelper;

public class HelpFrame extends AbstractAppFrame implements ComponentListener {


    private static HelpFrame instance = null;
    /**
     * Created with the object but added to rightPanel only at the end of the constructor, once
     * initComponents has built that panel.
     */
    private BrowserPanel browser = new BrowserPanel();
    private JScrollPane jScrollPane1;
    private JSplitPane jSplitPane1;
    private JPanel rightPanel;
    private JTree tocTree;


    /** Creates new form HelpFrame */
    public HelpFrame() {
        initComponents();
        setLocationByScreen();

        addEscapeAction();
        addComponentListener(this);

        // Entries with children use the closed and open book icons; leaf entries use the topic
        // icon.
        DefaultTreeCellRenderer treeCellRenderer = new DefaultTreeCellRenderer();
        treeCellRenderer.setClosedIcon(ResourceHelper.getImageIcon("helpviewer_book-closed.png"));
        treeCellRenderer.setOpenIcon(ResourceHelper.getImageIcon("helpviewer_book-open.png"));
        treeCellRenderer.setLeafIcon(ResourceHelper.getImageIcon("helpviewer_topic.png"));
        tocTree.setCellRenderer(treeCellRenderer);
        tocTree.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        rightPanel.add(browser);
    }

    /**
     * The first call builds the frame and later calls return the same object; closing disposes the
     * frame but does not clear this reference.
     */
    public static HelpFrame getInstance() {
        if (instance == null) {
            instance = new HelpFrame();
        }
        return instance;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jSplitPane1 = new javax.swing.JSplitPane();
        jScrollPane1 = new javax.swing.JScrollPane();
        tocTree = new javax.swing.JTree();
        rightPanel = new javax.swing.JPanel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Szafir Weryfikująca - Pomoc");

        jSplitPane1.setDividerLocation(300);

        // With the root hidden, the top level of the tree shows the root element's children.
        tocTree.setRootVisible(false);
        tocTree.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tocTreeMouseClicked(evt);
            }
        });

        jScrollPane1.setViewportView(tocTree);

        jSplitPane1.setLeftComponent(jScrollPane1);

        rightPanel.setLayout(new java.awt.GridLayout(1, 1));
        jSplitPane1.setRightComponent(rightPanel);

        // The split pane fills the content pane, starting at 700 by 500 and free to grow.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, jSplitPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 700, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, jSplitPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
        );
        pack();
    }//GEN-END:initComponents

    private void tocTreeMouseClicked(MouseEvent evt) //GEN-FIRST:event_tocTreeMouseClicked
    {//GEN-HEADEREND:event_tocTreeMouseClicked
        // Acts on the tree's selection after the click rather than on the clicked point.
        if (evt.getClickCount() >= 1) {
            TreePath treePath = tocTree.getSelectionPath();
            if (treePath != null) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePath.getLastPathComponent();
                // The cast relies on every node holding a HelpTOCElement, which componentShown and
                // buildTOCTree ensure.
                HelpTOCElement element = (HelpTOCElement) node.getUserObject();
                if (!StringUtil.isEmpty(element.getHelpID())) {

                    showHelp(element.getHelpID());
                } else {

                    // Only the first click of a sequence toggles here; later clicks in a
                    // multi-click leave the node to the tree's own handling.
                    if (evt.getClickCount() == 1) {
                        if (tocTree.isCollapsed(treePath)) {
                            tocTree.expandPath(treePath);
                        } else {
                            tocTree.collapsePath(treePath);
                        }
                    }
                }
            }
        }
    }//GEN-LAST:event_tocTreeMouseClicked

    /**
     * Maps the id to a help path through HelpManager, turns that into a URL with ResourceHelper
     * and loads it in the browser panel; an empty id uses the key "start".
     */
    public void showHelp(String id) {
        URL url = null;
        if (StringUtil.isEmpty(id)) {

            url = ResourceHelper.getHelpURL(HelpManager.getInstance().getURL("start"));
        } else {

            url = ResourceHelper.getHelpURL(HelpManager.getInstance().getURL(id));
        }

        browser.showPage(url);
    }

    public void componentResized(ComponentEvent e) {
    }

    public void componentMoved(ComponentEvent e) {
    }

    public void componentShown(ComponentEvent e) {
        // A new model is built on each show, so the tree always reflects HelpManager's current
        // table of contents, and every node is expanded.
        HelpTOCElement helpTOC = HelpManager.getInstance().getHelpTOC();
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(helpTOC);
        buildTOCTree(helpTOC.getChilds(), root);
        tocTree.setModel(new DefaultTreeModel(root));
        SwingHelper.showAllNodes(tocTree);
    }

    public void componentHidden(ComponentEvent e) {
    }

    /**
     * Depth-first recursion that keeps list order; an element with two children becomes a node
     * with two child nodes, each filled in turn before the next sibling.
     */
    private void buildTOCTree(List<HelpTOCElement> list, DefaultMutableTreeNode node) {
        for (int i = 0; i < list.size(); i++) {
            HelpTOCElement element = list.get(i);
            DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(element);
            node.add(childNode);
            if (element.getChilds().size() > 0) {
                buildTOCTree(element.getChilds(), childNode);
            }
        }
    }
}
