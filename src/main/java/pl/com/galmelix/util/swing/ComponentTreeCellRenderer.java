/*
 * Tree renderer that returns the node's own component when the node's object, or the user object
 * of a DefaultMutableTreeNode, is an AWT Component. Any other value is drawn by the standard label
 * renderer.
 */
package pl.com.galmelix.util.swing;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Rysuje węzły drzewa, których obiektem jest komponent (np. JLabel z ikoną): sam komponent, z
 * kolorami zaznaczenia gdy <code>showSelection</code>. Inne węzły - jak DefaultTreeCellRenderer.
 */
public class ComponentTreeCellRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = -1587326409915043752L;

	private boolean showSelection = false;

	public ComponentTreeCellRenderer(boolean showSelection) {
		this.showSelection = showSelection;
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		// Unwraps DefaultMutableTreeNode so that a component stored as its user object is found.
		Object obj = (value instanceof DefaultMutableTreeNode) ? ((DefaultMutableTreeNode) value).getUserObject() : value;
		if (obj instanceof Component) {
			Component component = (Component) obj;
			if (component instanceof JComponent) {
				((JComponent) component).setOpaque(showSelection && selected);
			}
			// The background is always set to the selection color, but it is painted only when the
			// component is opaque. That happens only when showSelection is on and the row is
			// selected.
			component.setBackground(getBackgroundSelectionColor());
			component.setForeground(showSelection && selected ? getTextSelectionColor() : getTextNonSelectionColor());
			return component;
		}
		// Nodes whose object is not a Component get the standard label rendering.
		return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
	}
}
