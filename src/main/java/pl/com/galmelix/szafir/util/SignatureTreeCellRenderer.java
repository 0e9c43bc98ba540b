/*
 * Swing tree renderer that draws every node as a new opaque JLabel. Files show their name with a
 * file icon, signatures show the certificate subject with a signature icon, and any other user
 * object is shown as plain text. Colours are taken from the renderer's selection settings.
 */
package pl.com.galmelix.szafir.util;

import java.awt.Color;
import java.awt.Component;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import pl.com.galmelix.crypto.library.wrappers.SignatureWrapper;
import pl.com.galmelix.szafir.resources.ResourceManager;

public class SignatureTreeCellRenderer extends DefaultTreeCellRenderer
{
    /**
     * Both icons are loaded once per renderer instance, when it is constructed.
     */
    private Icon ICON_FILE = ResourceManager.getImage( "pl/com/galmelix/szafir/resources/image/icon-file16.gif" );
    private Icon ICON_SIGNATURE = ResourceManager.getImageByRelativePath( "assistant/icon-file-green16.gif" );
    

    /* (non-Javadoc)
     * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
     */
    @Override
    public Component getTreeCellRendererComponent( JTree tree, Object value, boolean isSelected, 
        boolean expanded, boolean leaf, int row, boolean hasFocus )
    {
        // Each value must be a DefaultMutableTreeNode, and a user object that is neither File nor
        // SignatureWrapper must be a String or the casts throw; a null user object passes the
        // String cast and gives an empty label.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
        JLabel result;
        Color foreground = null;
        
        if( node.getUserObject() instanceof File )
        {
            File f = (File) node.getUserObject();
    
            result = new JLabel( f.getName(), this.ICON_FILE, SwingConstants.LEFT );
        }
        else if( node.getUserObject() instanceof SignatureWrapper )
        {
            SignatureWrapper signature = (SignatureWrapper) node.getUserObject();
    
            result = new JLabel( signature.getCertificateSubject(), this.ICON_SIGNATURE,
                SwingConstants.LEFT );
        }
        else
        {
            String text = (String) node.getUserObject();
    
            result = new JLabel( text, SwingConstants.LEFT );
        }
        
        // JLabel is transparent by default, so without this the background set below would not be
        // painted.
        result.setOpaque( true );

        if( isSelected )
        {
            result.setForeground( ( foreground != null ) ? foreground : 
                this.getTextSelectionColor() );
            result.setBackground( this.getBackgroundSelectionColor() );
        }
        else
        {
            result.setForeground( ( foreground != null ) ? foreground :
                this.getTextNonSelectionColor() );
            result.setBackground( this.getBackgroundNonSelectionColor() );
        }

        return result;
    }

}
