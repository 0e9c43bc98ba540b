/*
 * Shows the signatures of a file as a tree, with the file as the root and each nested signature
 * under its parent, above a panel of HTML details for the selected node. open parses the file,
 * builds and fully expands the tree, then selects the first signature row. That selection fires
 * the tree listener, which fills the detail label. Because the HTML is laid out for the panel's
 * current width, a resize of the detail panel re-renders the text for the current selection.
 */
package pl.com.galmelix.szafir.util.viewer;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

import pl.com.galmelix.crypto.library.SignatureType;
import pl.com.galmelix.crypto.library.wrappers.SignatureWrapper;
import pl.com.galmelix.szafir.resources.ResourceManager;
import pl.com.galmelix.szafir.util.CryptoHelper;
import pl.com.galmelix.szafir.util.SignatureHelperAdapter;
import pl.com.galmelix.szafir.util.SignatureTreeCellRenderer;
import pl.com.galmelix.util.ParameterValidator;

public class SignatureViewer extends AbstractViewer {

	public SignatureViewer(boolean smallMode) {
		super(smallMode);
		initComponents();
		// Single selection matters because the detail panel can show only one signature at a time.
		DefaultTreeSelectionModel selectionModel = new DefaultTreeSelectionModel();
		selectionModel.setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
		this.signatureTree.setSelectionModel(selectionModel);
		// Clears the sample data that a default JTree shows, so the tree stays empty until open
		// supplies a model.
		this.signatureTree.setModel(null);
		this.signatureTree.setCellRenderer(new SignatureTreeCellRenderer());
	}
	
	private void initComponents() {
		
		this.signatureInfoPanel = new JPanel();
		this.signatureInfoScrollPane = new JScrollPane();
		this.signatureInfoLabel = new JLabel();
		this.jScrollPane1 = new JScrollPane();
		this.signatureTree = new JTree();
		
		// The border must stay a TitledBorder, because signatureTreeValueChanged casts it to
		// TitledBorder to change the title.
		this.signatureInfoPanel.setBorder(BorderFactory.createTitledBorder("Informacje o podpisie"));
		// Re-renders the details on every resize, since the HTML width is derived from this
		// panel's width.
		this.signatureInfoPanel.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent evt) {
				signatureInfoPanelComponentResized(evt);
			}
		});

		this.signatureInfoScrollPane.setBorder(null);

		this.signatureInfoLabel.setHorizontalAlignment(SwingConstants.LEFT);
		this.signatureInfoLabel.setVerticalAlignment(SwingConstants.TOP);
		this.signatureInfoLabel.setBorder(BorderFactory.createEmptyBorder(0, 4, 4, 4));
		this.signatureInfoScrollPane.setViewportView(this.signatureInfoLabel);

		GroupLayout signatureInfoPanelLayout = new GroupLayout(this.signatureInfoPanel);
		this.signatureInfoPanel.setLayout(signatureInfoPanelLayout);
		// The scroll pane fills the panel in both directions: 361 by 106 is its preferred size,
		// and it can grow without limit.
		signatureInfoPanelLayout.setHorizontalGroup(
				signatureInfoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(this.signatureInfoScrollPane, GroupLayout.DEFAULT_SIZE, 361, Short.MAX_VALUE)
			);
		signatureInfoPanelLayout.setVerticalGroup(
				signatureInfoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(this.signatureInfoScrollPane, GroupLayout.DEFAULT_SIZE, 106, Short.MAX_VALUE)
			);

		this.jScrollPane1.setMinimumSize(new Dimension(48, 48));

		this.signatureTree.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		this.signatureTree.addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent evt) {
				signatureTreeValueChanged(evt);
			}
		});
		this.jScrollPane1.setViewportView(this.signatureTree);

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		// The tree scroll pane and the detail panel share the full width. The detail panel is
		// indented by a fixed 10-pixel gap rather than the container gap used for the tree.
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
						.addGap(10, 10, 10)
						.addComponent(this.signatureInfoPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
					.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(this.jScrollPane1, GroupLayout.DEFAULT_SIZE, 393, Short.MAX_VALUE)))
				.addContainerGap())
			);
		// Vertically the tree scroll pane takes all spare height. The detail panel below is held
		// at its preferred height, which is what lets open fix that height in minHeightMode.
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(this.jScrollPane1, GroupLayout.DEFAULT_SIZE, 206, Short.MAX_VALUE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(this.signatureInfoPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addContainerGap())
			);
	}

	private void signatureInfoPanelComponentResized(ComponentEvent evt) {
		this.signatureTreeValueChanged(null);
	}

	/**
	 * The event is ignored and the current selection is read instead, which is why the resize
	 * handler can call this with null.
	 */
	private void signatureTreeValueChanged(TreeSelectionEvent evt) {
		TreePath treePath = this.signatureTree.getSelectionPath();
		if (treePath != null) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)treePath.getLastPathComponent();
			if (node.getUserObject() instanceof SignatureWrapper) {
				SignatureWrapper signature = (SignatureWrapper)node.getUserObject();
				// Timestamp tokens get the timestamp title and timestamp HTML, and every other
				// signature type gets the signature title and signature HTML. The 24 pixels are
				// taken off the panel width, so a panel 385 wide lays the text out for 361.
				if (signature.getSignatureType() != SignatureType.TIMESTAMP_P7) {
					((TitledBorder)this.signatureInfoPanel.getBorder()).setTitle(ResourceManager.getString("AbstractSettingsPanel", "signatureInfoPanel", null));
					this.signatureInfoLabel.setText(CryptoHelper.getSignatureHTMLInfo(signature, this.signatureInfoPanel.getWidth() - 24));
				} else {
					((TitledBorder)this.signatureInfoPanel.getBorder()).setTitle(ResourceManager.getString("TimestampSettingsPanel", "timestampInfoPanel", null));
					this.signatureInfoLabel.setText(CryptoHelper.getTimestampHTMLInfo(signature, this.signatureInfoPanel.getWidth() - 24));
				}
			} else {
				this.signatureInfoLabel.setText(null);
			}
		} else {
			this.signatureInfoLabel.setText(null);
		}
	}

	@Override
	public void open(File file) throws Exception {
		ParameterValidator.assertNotNull("file", file);
		// In minHeightMode the detail panel is capped at 120 pixels high and its preferred height
		// is set to 120 while its preferred width is kept. Because the layout uses the preferred
		// height, this fixes the panel at 120.
		if ("true".equalsIgnoreCase(this.getProperties().getProperty("SignatureViewer.minHeightMode"))) {
			this.signatureInfoPanel.setMaximumSize(new Dimension(2048, 120));
			Dimension size = this.signatureInfoPanel.getPreferredSize();
			size.setSize(size.getWidth(), 120);
			this.signatureInfoPanel.setPreferredSize(size);
		}
		SignatureWrapper[] signatures = SignatureHelperAdapter.getSignatureTree(file.toURI());
		// With no signatures the tree keeps whatever model it already had, so nothing is shown for
		// this file.
		if (signatures != null && signatures.length > 0) {			
			DefaultMutableTreeNode root = new DefaultMutableTreeNode(file);
			for (int i = 0; i < signatures.length; i++) {
				this.addSignatureNode(root, signatures[i]);
			}
			DefaultTreeModel treeModel = new DefaultTreeModel(root);
			this.signatureTree.setModel(treeModel);
			// Expanding a row inserts its children as new rows below it, and getRowCount is
			// re-read on each pass. Later rows are therefore reached too, and the whole tree ends
			// up expanded.
			for (int i = 0; i < this.signatureTree.getRowCount(); i++) {
				this.signatureTree.expandRow(i);				
			}
			// Row 0 is the root holding the File, so with a visible root the first
			// SignatureWrapper is normally row 1. Selecting it triggers signatureTreeValueChanged,
			// which fills the detail label.
			for (int i = 0; i < this.signatureTree.getRowCount(); i++) {
				TreePath treePath = this.signatureTree.getPathForRow(i);
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)treePath.getLastPathComponent();
				if (node.getUserObject() instanceof SignatureWrapper) {
					this.signatureTree.setSelectionRow(i);
					break;
				}
			}
			this.signatureTree.updateUI();
		}
	}
	
	/**
	 * Adds the signature under the given node and then recurses depth-first into its children in
	 * array order. A null child array makes the signature a leaf.
	 */
	private void addSignatureNode(DefaultMutableTreeNode node, SignatureWrapper signature) {
		DefaultMutableTreeNode signatureNode = new DefaultMutableTreeNode(signature);
		node.add(signatureNode);
		SignatureWrapper[] childs = signature.getChilds();
		for (int i = 0; childs != null && i < childs.length; i++) {
			this.addSignatureNode(signatureNode, childs[i]);
		}
	}

	/**
	 * Nothing is held open after open returns, so there is nothing to release.
	 */
	@Override
	public void close() {
	}

	@Override
	public void resize() {
	}

	/**
	 * The scroll pane that holds the signature tree.
	 */
	private JScrollPane jScrollPane1;
	private JLabel signatureInfoLabel;
	private JPanel signatureInfoPanel;
	private JScrollPane signatureInfoScrollPane;
	private JTree signatureTree;

}
