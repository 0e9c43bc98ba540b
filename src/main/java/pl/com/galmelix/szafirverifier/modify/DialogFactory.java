/*
 * Creates the attribute and certificate information dialogs, each parented on the application's
 * main frame.
 */
package pl.com.galmelix.szafirverifier.modify;

import pl.com.galmelix.crypto.library.wrappers.AttributesWrapper;
import pl.com.galmelix.crypto.library.wrappers.CertificateInfoWrapper;
import pl.com.galmelix.digitalsignature.ui.dialogs.AttributesInfoDialog;
import pl.com.galmelix.digitalsignature.ui.dialogs.CertificateInfoDialog;
import pl.com.galmelix.szafirverifier.MainFrameFactory;

public class DialogFactory {
    
    /** Creates a new instance of DialogFactory */
    private DialogFactory() {
    }
    
    /**
     * Returns the dialog without showing it, so the caller decides when to display it;
     * showCertificateInfoDialog makes its dialog visible itself.
     */
    public static AttributesInfoDialog getAttributesInfoDialog(String title, AttributesWrapper[] attrs) {
        AttributesInfoDialog dialog = new AttributesInfoDialog(MainFrameFactory.getMainFrame(), true, title, attrs);
        return dialog;
    }
    
    public static void showCertificateInfoDialog(CertificateInfoWrapper certInfo) {
        CertificateInfoDialog dialog = new CertificateInfoDialog(MainFrameFactory.getMainFrame(), true, certInfo);
        dialog.setVisible(true);
    }
}
