/*
 * Renders one node of a certificate-path tree. The default renderer runs first. A node whose user
 * object is a CertificateInfoWrapper then gets its subject name as text and a small icon for its
 * type and usage. It is drawn in red when its validity has ended.
 */
package pl.com.galmelix.digitalsignature.util;

import java.awt.Color;
import java.awt.Component;
import java.util.Date;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import pl.com.galmelix.crypto.library.wrappers.CertificateInfoWrapper;
import pl.com.galmelix.szafir.util.CryptoHelper;
import pl.com.galmelix.util.StringUtil;

/**
 * Węzeł ścieżki certyfikacji: ikona rodzaju certyfikatu i nazwa podmiotu (CN, a bez niej pełna
 * nazwa); certyfikat wygasły - na czerwono.
 */
public class CertPathTreeCellRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = -6302751781468231960L;

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		// Only a DefaultMutableTreeNode carries a user object, so any other value keeps the
		// default text and icon.
		Object obj = (value instanceof DefaultMutableTreeNode) ? ((DefaultMutableTreeNode) value).getUserObject() : null;
		if (obj instanceof CertificateInfoWrapper) {
			CertificateInfoWrapper certInfo = (CertificateInfoWrapper) obj;
			setText(!StringUtil.isEmpty(certInfo.getSubjectCommonName()) ? certInfo.getSubjectCommonName()
					: certInfo.getExtendedSubject());
			setIcon(CryptoHelper.getIconForCertificate(certInfo.getCertType(), certInfo.getCertUsage(),
					CryptoHelper.CertIconSize.Small));
			// Selected rows keep the selection foreground. A null end of validity never counts as
			// expired. The end date is compared with the current time on every repaint.
			if (!selected && certInfo.getValidityNotAfter() != null && certInfo.getValidityNotAfter().before(new Date())) {
				setForeground(Color.RED);
			}
		}
		return this;
	}
}
