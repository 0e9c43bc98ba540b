/*
 * Displays one signature across three tabs: a signature tree with an info label, the signature
 * value as XML, and the signed data. setSignature builds the tree with a file node as root,
 * followed by the chain of parent signatures down to the given one. It then expands the tree and
 * selects the deepest row, and that selection fills the info label through the tree selection
 * listener. The info HTML is built for the info panel's current width, so it is rebuilt on every
 * resize. setSignatureValue, setData and setDataMessage each replace a tab's content with a new
 * viewer.
 */
package pl.com.galmelix.digitalsignature.ui.tasks;

import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdesktop.layout.GroupLayout;

import pl.com.galmelix.crypto.library.wrappers.SignatureWrapper;
import pl.com.galmelix.szafir.resources.ResourceManager;
import pl.com.galmelix.szafir.util.SignatureTreeCellRenderer;
import pl.com.galmelix.szafir.util.CryptoHelper;
import pl.com.galmelix.szafir.util.ResourceIdentifier;
import pl.com.galmelix.szafir.util.viewer.ViewerPanel;
import pl.com.galmelix.szafir.util.viewer.XMLViewer;

/** Panel kontrasygnatury.
 */
@SuppressWarnings("serial")
public class CounterSignaturePanel extends JPanel {

	private JPanel dataPanel;
	private JScrollPane jScrollPane1;
	private JLabel signatureInfoLabel;
	private JPanel signatureInfoPanel;
	private JScrollPane signatureInfoScrollPane;
	private JPanel signaturePanel;
	private JTree signatureTree;
	private JPanel signatureValuePanel;
	private JTabbedPane tabbedPane;

	/** Creates new form CounterSignaturePanel */
	public CounterSignaturePanel() {
		// Must run before setRes2Component, which reads the tabs and the titled border created
		// here.
		initComponents();
		setRes2Component();

		// Replaces the GroupLayouts set in initComponents so that the single viewer added later
		// fills the whole tab.
		signatureValuePanel.setLayout(new GridLayout(1, 1));
		dataPanel.setLayout(new GridLayout(1, 1));

		DefaultTreeSelectionModel treeSelectionModel = new DefaultTreeSelectionModel();
		treeSelectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		signatureTree.setSelectionModel(treeSelectionModel);
		signatureTree.setModel(null);
		signatureTree.setCellRenderer(new SignatureTreeCellRenderer());
	}

	private void setRes2Component() {
		// The bound 3 matches the three tabs added in initComponents; it reads keys "tabbedPane.0"
		// to "tabbedPane.2", and setTitleAt would fail if fewer tabs existed.
		for (int i = 0; i < 3; i++) {
			this.tabbedPane.setTitleAt(i, ResourceManager.getString(CounterSignaturePanel.class, "tabbedPane."
				+ i));
		}

		((TitledBorder)this.signatureInfoPanel.getBorder()).setTitle(ResourceManager.getString(CounterSignaturePanel.class,
				"signatureInfoPanel"));
	}

	private void initComponents() {
		this.tabbedPane = new JTabbedPane();
		this.signaturePanel = new JPanel();
		this.jScrollPane1 = new JScrollPane();
		this.signatureTree = new JTree();
		this.signatureInfoPanel = new JPanel();
		this.signatureInfoScrollPane = new JScrollPane();
		this.signatureInfoLabel = new JLabel();
		this.signatureValuePanel = new JPanel();
		this.dataPanel = new JPanel();
		this.tabbedPane.setFont(new Font("Arial", 0, 11));
		this.signaturePanel.setLayout(new GridLayout(2, 1));
		this.signatureTree.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		this.signatureTree.setFont(new Font("Arial", 0, 11));
		this.signatureTree.addTreeSelectionListener(new TreeSelectionListener() {

			public void valueChanged(TreeSelectionEvent evt) {
				signatureTreeValueChanged(evt);
			}
		});
		this.jScrollPane1.setViewportView(this.signatureTree);

		this.signaturePanel.add(this.jScrollPane1);
		this.signatureInfoPanel.setBorder(BorderFactory.createTitledBorder(null, "Informacje o podpisie", 0, 0,
			new Font("Arial", 0, 11)));
		this.signatureInfoPanel.addComponentListener(new ComponentAdapter() {

			public void componentResized(ComponentEvent evt) {
				signatureInfoPanelComponentResized(evt);
			}
		});
		this.signatureInfoScrollPane.setBorder(null);
		this.signatureInfoLabel.setFont(new Font("Arial", 0, 11));
		// 2 and 1 are SwingConstants.LEFT and TOP, so the HTML is anchored top-left.
		this.signatureInfoLabel.setHorizontalAlignment(2);
		this.signatureInfoLabel.setVerticalAlignment(1);
		this.signatureInfoLabel.setBorder(BorderFactory.createEmptyBorder(0, 4, 4, 4));
		this.signatureInfoScrollPane.setViewportView(this.signatureInfoLabel);

		GroupLayout signatureInfoPanelLayout = new GroupLayout(this.signatureInfoPanel);
		this.signatureInfoPanel.setLayout(signatureInfoPanelLayout);
		// The scroll pane starts 401 wide and may stretch to 32767, so it follows the panel's
		// width.
		signatureInfoPanelLayout.setHorizontalGroup(signatureInfoPanelLayout.createParallelGroup(1).add(
			this.signatureInfoScrollPane, -1, 401, 32767));

		signatureInfoPanelLayout.setVerticalGroup(signatureInfoPanelLayout.createParallelGroup(1).add(2,
			this.signatureInfoScrollPane, -1, 59, 32767));

		this.signaturePanel.add(this.signatureInfoPanel);
		this.tabbedPane.addTab("Podpis", this.signaturePanel);

		GroupLayout signatureValuePanelLayout = new GroupLayout(this.signatureValuePanel);
		this.signatureValuePanel.setLayout(signatureValuePanelLayout);
		// These fixed gaps only size the empty tab until the constructor swaps in a GridLayout.
		signatureValuePanelLayout.setHorizontalGroup(signatureValuePanelLayout.createParallelGroup(1).add(0, 417,
			32767));
		signatureValuePanelLayout.setVerticalGroup(signatureValuePanelLayout.createParallelGroup(1).add(0, 179,
			32767));

		this.tabbedPane.addTab("SignatureValue", this.signatureValuePanel);

		GroupLayout dataPanelLayout = new GroupLayout(this.dataPanel);
		this.dataPanel.setLayout(dataPanelLayout);
		dataPanelLayout.setHorizontalGroup(dataPanelLayout.createParallelGroup(1).add(0, 417, 32767));
		dataPanelLayout.setVerticalGroup(dataPanelLayout.createParallelGroup(1).add(0, 179, 32767));

		this.tabbedPane.addTab("Podpisane dane", this.dataPanel);

		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(1).add(
			layout.createSequentialGroup().addContainerGap().add(this.tabbedPane, -1, 422, 32767).addContainerGap()));

		layout.setVerticalGroup(layout.createParallelGroup(1).add(
			layout.createSequentialGroup().addContainerGap().add(this.tabbedPane, -1, 207, 32767).addContainerGap()));
	}

	/**
	 * The info HTML depends on the panel width, so a resize re-renders it for the current
	 * selection.
	 */
	private void signatureInfoPanelComponentResized(ComponentEvent evt) {
		signatureTreeValueChanged(null);
	}

	/**
	 * The event is unused, which lets the resize handler pass null.
	 */
	private void signatureTreeValueChanged(TreeSelectionEvent evt) {
		TreePath treePath = signatureTree.getSelectionPath();
		if (treePath != null) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)treePath.getLastPathComponent();
			// The root node holds a File, not a signature, so selecting it clears the label.
			if (node.getUserObject() instanceof SignatureWrapper) {
				SignatureWrapper signature = (SignatureWrapper)node.getUserObject();
				// The 44 pixels are kept back from the width; a 400-pixel panel gives 356.
				signatureInfoLabel.setText(CryptoHelper.getSignatureHTMLInfo(signature,
					signatureInfoPanel.getWidth() - 44));
			} else {
				signatureInfoLabel.setText(null);
			}
		} else {
			signatureInfoLabel.setText(null);
		}
	}

	public void setSignatureValue(String signatureValue) {
		// show runs before removeAll, so if it throws, the previous content stays in the tab.
		try {
			XMLViewer xmlViewer = new XMLViewer(true);
			xmlViewer.show(signatureValue);

			signatureValuePanel.removeAll();
			signatureValuePanel.add(xmlViewer);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setSignature(SignatureWrapper signature) {
		// The root is the signature's source file, shown above the chain of signatures.
		ResourceIdentifier ri = ResourceIdentifier.toResource(signature.getSignatureFile());
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(ri.toFile());
		addSignatureNode(root, signature);

		DefaultTreeModel treeModel = new DefaultTreeModel(root);
		signatureTree.setModel(treeModel);

		// getRowCount grows as rows expand, so one pass reaches every nested row; for file > A > B
		// it expands rows 0, 1 and 2.
		for (int i = 0; i < signatureTree.getRowCount(); i++) {
			signatureTree.expandRow(i);
		}

		// The tree is a single path, so the last row is the signature passed in, and selecting it
		// fires the info update.
		signatureTree.setSelectionRow(signatureTree.getRowCount() - 1);
	}

	public void setData(File file) {
		ViewerPanel viewer = new ViewerPanel(true, true, null);
		viewer.open(file);

		// The new viewer replaces whatever the data tab showed before.
		dataPanel.removeAll();
		dataPanel.add(viewer);
	}

	public void setDataMessage(String msg) {
		ViewerPanel viewer = new ViewerPanel(true, true, null);
		viewer.showMessage(msg);

		dataPanel.removeAll();
		dataPanel.add(viewer);
	}

	/**
	 * For a counter-signature, the parent chain is added first and this node goes under the
	 * parent's node. If C countersigns B, which countersigns A, the result is root > A > B > C.
	 * Recursion ends at the first signature that is not a counter-signature. The returned node is
	 * where the next level attaches.
	 */
	private DefaultMutableTreeNode addSignatureNode(DefaultMutableTreeNode node, SignatureWrapper signature) {
		if (signature.isCounterSignature()) {
			node = addSignatureNode(node, signature.getParent());
		}
		DefaultMutableTreeNode signatureNode = new DefaultMutableTreeNode(signature);
		node.add(signatureNode);

		return signatureNode;
	}
}
