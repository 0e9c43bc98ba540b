/*
 * Serves as a base dialog for task details. It builds a certificate-chain tree, opens a
 * certificate's details on double-click, wraps label text in HTML and owns a viewer panel. The
 * viewer panel is created in the constructor and closed in dispose. Call initCertTree on a tree
 * before addCertList so that tree nodes get the renderer and the double-click handler. addCertList
 * turns the array into one nested path, and the listener reads each node's user object back as a
 * CertificateInfoWrapper.
 */
package pl.com.galmelix.digitalsignature.ui.tasks;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.logging.Logger;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import pl.com.galmelix.crypto.library.wrappers.CertificateInfoWrapper;
import pl.com.galmelix.digitalsignature.util.CertPathTreeCellRenderer;
import pl.com.galmelix.szafir.util.viewer.ViewerComplexPanel;
import pl.com.galmelix.szafirverifier.modify.DialogFactory;
import pl.com.galmelix.util.swing.dialog.AbstractDialog;

public class AbstractTaskInfoDialog extends AbstractDialog
{

	
	protected ViewerComplexPanel viewer = null;
	
	protected final static String BDL_TITLE = "title";
	
	protected static final String DATE_TIME_FORMAT = "HH:mm:ss dd-MM-yyyy";

	public AbstractTaskInfoDialog(Frame parent, boolean modal, String title)
	{
		super(parent, modal, title);
		
		this.viewer = new ViewerComplexPanel(true, true, Logger.getLogger(ViewerComplexPanel.class.getName()));
		this.viewer.setToolbarMode(2);
	}
	
	protected void initCertTree(JTree tree)
	{
		// The tree stays empty until addCertList installs a model.
		tree.setModel(null);
		tree.setCellRenderer(new CertPathTreeCellRenderer());
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setShowsRootHandles(true);
		// The listener casts every selected node's user object to CertificateInfoWrapper, so a
		// tree set up here must only be filled through addCertList.
		tree.addMouseListener(new CertListMouseListener());
	}
	
	protected void addCertList(CertificateInfoWrapper[] certList, 
							   JTree tree,
							   JScrollPane treeScrollPane)
	{
		// A null or empty array clears the tree and makes it transparent instead of building a
		// model.
		if ((certList != null) && (certList.length > 0))
		{
			// Each element is nested under the previous one, so [A, B, C] gives the single path A
			// > B > C, with the first element as root.
			DefaultMutableTreeNode root = new DefaultMutableTreeNode(certList[0]);
			DefaultMutableTreeNode currentNode = root;
			for (int i = 1; i < certList.length; i++)
			{
				CertificateInfoWrapper certInfo = certList[i];
				DefaultMutableTreeNode node = new DefaultMutableTreeNode(certInfo);
				currentNode.add(node);
				currentNode = node;
			}

			tree.setModel(new DefaultTreeModel(root));

			// Scrolling to the deepest node, the last array element, also expands every ancestor,
			// so the whole chain is shown.
			tree.scrollPathToVisible(new TreePath(currentNode.getPath()));

			// Deep nesting indents the last row far right, so the horizontal scroll is reset to
			// show row starts.
			treeScrollPane.getHorizontalScrollBar().setValue(0);

			tree.setOpaque(true);
		}
		else
		{
			tree.setModel(null);
			tree.setOpaque(false);
		}
	}

	private class CertListMouseListener implements MouseListener
	{
  
		public CertListMouseListener()
		{
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void mouseClicked(MouseEvent evt)
		{
			// Only a double click opens details; the first click of the pair has already made the
			// selection read below.
			if (evt.getClickCount() == 2)
			{
				JTree tree = (JTree)evt.getComponent();

				TreePath treePath = tree.getSelectionPath();
				if (treePath != null)
				{
					DefaultMutableTreeNode node = (DefaultMutableTreeNode)treePath.getLastPathComponent();
					CertificateInfoWrapper certificateInfo = (CertificateInfoWrapper)node.getUserObject();

					DialogFactory.showCertificateInfoDialog(certificateInfo);
				}
			}
		}
  
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void mousePressed(MouseEvent mouseEvent)
		{
		}
  
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void mouseReleased(MouseEvent mouseEvent)
		{
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void mouseEntered(MouseEvent mouseEvent)
		{
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void mouseExited(MouseEvent mouseEvent)
		{
		}
	}  // CertListMouseListener
	
	/**
	 * The text is inserted unchanged, so it may hold HTML markup; e.g. ("A", true) gives
	 * "<html><div align='center'>A</div></html>".
	 */
	protected String getHTML(String text, boolean center)
	{
		StringBuffer result = new StringBuffer();
		result.append("<html>");
		if (center)
		{
			result.append("<div align='center'>");
		}
		result.append(text);
		if (center)
		{
			result.append("</div>");
		}
		result.append("</html>");
		
		return result.toString();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void dispose()
	{
		// Nulling the field after close makes a repeated dispose skip the viewer.
		if (this.viewer != null)
		{
			this.viewer.close();
			this.viewer = null;
		}
		
		super.dispose();
	}
}
