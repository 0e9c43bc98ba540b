/*
 * Shows an archive's entries as a Swing tree and the details of a clicked file below it.
 * Subclasses supply the entries through getArchiveElements and optional text through
 * getAdditionalInfo. open splits each entry path on slashes into a tree of Folder objects rooted
 * at the archive's file name. addNode then copies that tree into JTree nodes, with folders before
 * files. In full mode a split pane shows the additional text beside the tree; small mode shows
 * only the tree and the info label.
 */
package pl.com.galmelix.szafir.util.viewer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import pl.com.galmelix.szafir.resources.ResourceManager;
import pl.com.galmelix.util.DateTimeHelper;
import pl.com.galmelix.util.ParameterValidator;
import pl.com.galmelix.util.StringUtil;
import pl.com.galmelix.util.html.HTMLBuilder;
import pl.com.galmelix.util.html.HTMLTextAttributes;
import pl.com.galmelix.util.swing.ComponentTreeCellRenderer;

public abstract class AbstractArchiveFileViewer extends AbstractViewer {

	private static final HTMLTextAttributes TEXT_BOLD = new HTMLTextAttributes(true);
	private static final Icon ICON_PACKAGE = new ImageIcon(AbstractArchiveFileViewer.class.getResource("/pl/com/galmelix/szafir/resources/image/icon-package16.gif"));
	
	private static final Icon ICON_FILE = new ImageIcon(AbstractArchiveFileViewer.class.getResource("/pl/com/galmelix/szafir/resources/image/icon-file16.gif"));
	private static final Icon ICON_FOLDER = new ImageIcon(AbstractArchiveFileViewer.class.getResource("/pl/com/galmelix/szafir/resources/image/icon-tree-folder-closed.gif"));
		
	/**
	 * additionalInfoLabel, additionalInfoScrollPane and jSplitPane1 are created only outside small
	 * mode and stay null in it.
	 */
	private JLabel additionalInfoLabel;
	private JScrollPane additionalInfoScrollPane;
	private JTree entryTree;
	private JLabel infoLabel;
	private JScrollPane infoLabelScrollPane;
	private JSplitPane jSplitPane1;
	private JScrollPane treeScrollPane;
	
	public AbstractArchiveFileViewer(boolean smallMode) {
		super(smallMode);
		initComponents();
		// entryTree only exists after initComponents, so this call has to come after it.
		entryTree.setCellRenderer(new ComponentTreeCellRenderer(true));
	}

	private void initComponents() {
		
		setLayout(new BorderLayout());
			
		treeScrollPane = new JScrollPane();
		entryTree = new JTree();
		entryTree.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		entryTree.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				entryTreeMouseClicked(evt);
			}
		});

		treeScrollPane.setViewportView(entryTree);
		
		// In small mode the tree fills the centre; otherwise it becomes the left side of a split
		// pane.
		if (isSmallMode()) {
			add(treeScrollPane, BorderLayout.CENTER);
		} else {
		
			treeScrollPane.setPreferredSize(new Dimension(500, 100));

			jSplitPane1 = new JSplitPane();
			jSplitPane1.setLeftComponent(treeScrollPane);
             
			additionalInfoScrollPane = new JScrollPane();
                        additionalInfoScrollPane.setPreferredSize(new Dimension(200, 200));
			additionalInfoLabel = new JLabel();
			additionalInfoLabel.setHorizontalAlignment(SwingConstants.LEFT);
			additionalInfoLabel.setText("AdditionalInfo");
			additionalInfoLabel.setVerticalAlignment(SwingConstants.TOP);
			additionalInfoLabel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
			additionalInfoScrollPane.setViewportView(additionalInfoLabel);

			jSplitPane1.setRightComponent(additionalInfoScrollPane);

			add(jSplitPane1, BorderLayout.CENTER);
		}

		infoLabelScrollPane = new JScrollPane();
		infoLabel = new JLabel();
		infoLabel.setPreferredSize(new Dimension(100, 50));
		infoLabel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		infoLabel.setHorizontalAlignment(SwingConstants.LEFT);
		infoLabel.setVerticalAlignment(SwingConstants.TOP);
		infoLabelScrollPane.setViewportView(infoLabel);

		add(infoLabelScrollPane, BorderLayout.SOUTH);

	}
	
	/**
	 * Reads the tree's selection rather than the click point. A file node fills the label with an
	 * HTML block giving the name, the size and the date as yyyy-MM-dd HH:mm:ss. Folder and root
	 * nodes clear the label, and with no selection the old text stays.
	 */
	private void entryTreeMouseClicked(MouseEvent evt) {
		TreePath treePath = entryTree.getSelectionPath();
		if (treePath != null) {
			DefaultMutableTreeNode node = 
					(DefaultMutableTreeNode)treePath.getLastPathComponent();
			Object obj = node.getUserObject();
			if (obj instanceof ArchiveElementLabel) {
				ArchiveElementLabel label = (ArchiveElementLabel)obj;
				HTMLBuilder builder = new HTMLBuilder();
				builder.addText(ResourceManager.getString(AbstractArchiveFileViewer.class, "label.file") + ":", TEXT_BOLD);
				builder.addNBSP(3);
				builder.addText(label.getText());
				builder.addBR();
				builder.addText(ResourceManager.getString(AbstractArchiveFileViewer.class, "label.size") + ":", TEXT_BOLD);
				builder.addNBSP(3);
				builder.addText(label.getArchiveElement().getSize() + "");
				builder.addBR();
				builder.addText(ResourceManager.getString(AbstractArchiveFileViewer.class, "label.date") + ":", TEXT_BOLD);
				builder.addNBSP(3);
				builder.addText(DateTimeHelper.toString(label.getArchiveElement().getDate(), "yyyy-MM-dd HH:mm:ss"));
				infoLabel.setText(builder.toHTMLString());
			} else {
				infoLabel.setText(null);
			}
		}
	}
	
	@Override
	public void open(File file) throws Exception {
		ParameterValidator.assertNotNull("file", file);
		TreeStructureBuilder builder = new TreeStructureBuilder(file.getAbsolutePath());
                if(isSmallMode()==false) {
                    String additionalInfo = null;
                    try {
                        additionalInfo = getAdditionalInfo(file);
                    } catch(Exception ex) {
                        additionalInfo = null;
                    }
                    if(StringUtil.isEmpty(additionalInfo)) {
                        additionalInfoScrollPane.setVisible(false);
                    } else {
                        additionalInfoLabel.setText(additionalInfo);
                    }
                }
		builder.add(getArchiveElements(file));
		Folder structure = builder.getStructure();
                    // The root is labelled with the archive's file name, so "C:\data\a.zip" shows
                    // as "a.zip".
                    DefaultMutableTreeNode root = new DefaultMutableTreeNode(
			new JLabel(structure.getName(), ICON_PACKAGE, SwingConstants.LEFT));
                DefaultTreeModel treeModel = new DefaultTreeModel(root);
		addNode(root, structure);
		entryTree.setModel(treeModel);
		entryTree.updateUI();
	}
	
	@Override
	public void close() {
	}

	@Override
	public void resize() {
	}

	/**
	 * A null result adds nothing to the tree; paths may use either "/" or "\" as separators.
	 */
	protected abstract ArchiveElement[] getArchiveElements(File file) 
				throws Exception;
	protected abstract String getAdditionalInfo(File file) 
				throws Exception;
	
	// folders are added first, then the files of the folder
	private void addNode(DefaultMutableTreeNode node, Folder folder) {
		// childs is a TreeMap, so each group comes out in String order, which is case-sensitive:
		// "B.txt" sorts before "a.txt".
		Iterator iterator = folder.getChilds().keySet().iterator();
		while (iterator.hasNext()) {
			String key = (String)iterator.next();
			Object obj = folder.childs.get(key);
			if (obj instanceof Folder) {
				Folder fld = (Folder)obj;
				DefaultMutableTreeNode folderNode = new DefaultMutableTreeNode(
						new JLabel(fld.getName(), ICON_FOLDER, SwingConstants.LEFT));
				// The subfolder is filled in full before it is attached to its parent.
				addNode(folderNode, fld);
				node.add(folderNode);
			}
		}
		iterator = folder.getChilds().keySet().iterator();
		while (iterator.hasNext()) {
			String key = (String)iterator.next();
			Object obj = folder.childs.get(key);
			// Anything that is not a Folder is treated as an ArchiveElement, and only file entries
			// are stored directly as children.
			if ((obj instanceof Folder) == false) {
				ArchiveElement element = (ArchiveElement)obj;
				node.add(new DefaultMutableTreeNode(
						new ArchiveElementLabel(key, element)));
			}
		}
	}
	
	
	/**
	 * The user object of a file node; the click handler tells file nodes apart from the rest by
	 * this type. Its text is the last path segment.
	 */
	private class ArchiveElementLabel extends JLabel {
		
		private ArchiveElement archiveElement = null;
		
		public ArchiveElementLabel(String text, ArchiveElement archiveElement) {
			super();
			setText(text);
			setIcon(ICON_FILE);
			this.archiveElement = archiveElement;
		}
		
		public ArchiveElement getArchiveElement() {
			return archiveElement;
		}
	}
	
	private class TreeStructureBuilder {
		
		private Folder root = null;
		
		/**
		 * Takes the part after the last slash; with no slash, lastIndexOf gives -1 and the whole
		 * path is kept.
		 */
		public TreeStructureBuilder(String archiveFile) {
			archiveFile = archiveFile.replace('\\', '/');
			String name = archiveFile.substring(archiveFile.lastIndexOf("/") + 1);
			root = new Folder(name);
		}
		
		public void add(ArchiveElement[] elements) {
			for (int i = 0; elements != null && i < elements.length; i++) {
				addElement(root, elements[i]);
			}
		}
		
		
		/**
		 * For a file "docs/img/a.png", it reuses or creates the folders "docs" and "img" and
		 * stores the element under "a.png". A directory entry only reuses or creates folders for
		 * its segments. A file stored under an existing folder's name replaces that folder, and a
		 * folder segment that meets an existing file replaces the file with a new, empty Folder.
		 */
		public void addElement(Folder root, ArchiveElement element) {
			String elementPath = element.getPath().replace('\\', '/');
			String[] path = StringUtil.toTokenArray(elementPath, "/");
			Folder fld = root;
			for (int i = 0; i < path.length; i++) {
				if (element.isDirectory() == false && i == path.length - 1) {
					fld.childs.put(path[i], element);
				} else {
					Object obj = fld.childs.get(path[i]);
					if (obj != null && obj instanceof Folder) {
						fld = (Folder)obj;
					} else {
						Folder tmp = new Folder(path[i]);
						fld.childs.put(tmp.name, tmp);
						fld = tmp;
					}
				}
			}
		}
		
		public Folder getStructure() {
			return root;
		}
	}
	
	/**
	 * childs maps a path segment to either a nested Folder or an ArchiveElement, sorted by segment
	 * name.
	 */
	private class Folder {
		
		private String name = null;
		private Map childs = new TreeMap();
		
		public Folder(String name) {
			this.name = name;
		}
		
		public String getName() {
			return name;
		}
		
		public Map getChilds() {
			return childs;
		}
	}

	
	/**
	 * The one-argument constructor makes a directory entry with size 0 and a null date. File
	 * entries need a non-negative size and a non-null date, so the file nodes shown on click
	 * always have a date.
	 */
	protected class ArchiveElement {
		
		private String path = null;
		private boolean directory = false;
		private long size = 0L;
		private Date date = null;
		
		public ArchiveElement(String path) {
			ParameterValidator.assertNotEmpty("path", path);
			this.path = path;
			this.directory = true;
		}
		
		public ArchiveElement(String path, long size, Date date) {
			ParameterValidator.assertNotEmpty("path", path);
			ParameterValidator.assertRange("size", size, 0, Long.MAX_VALUE);
			ParameterValidator.assertNotNull("date", date);
			this.path = path;
			this.size = size;
			this.date = date;
			this.directory = false;
		}
		
		public String getPath() {
			return path;
		}
		
		public boolean isDirectory() {
			return directory;
		}
		
		public long getSize() {
			return size;
		}
		
		public Date getDate() {
			return date;
		}
	}
}
