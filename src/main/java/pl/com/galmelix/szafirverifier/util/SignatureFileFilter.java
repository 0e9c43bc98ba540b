/*
 * Accepts a file only when a non-empty signature tree can be read from it using the configured
 * local store, and treats any failure as a rejection.
 */
package pl.com.galmelix.szafirverifier.util;

import java.io.File;
import java.io.FileFilter;

import pl.com.galmelix.crypto.common.utils.SignatureHelper;
import pl.com.galmelix.crypto.library.wrappers.SignatureWrapper;
import pl.com.galmelix.szafirverifier.config.ConfigManager;

/**
 * File filter based on signature tree detection.
 * 
 */
public class SignatureFileFilter implements FileFilter {

    /**
     * {@inheritDoc}
     */
    public boolean accept(File file) {
        boolean result = false;
        try {
            SignatureWrapper[] signatureList = SignatureHelper.getSignatureTree(file.toURI(), ConfigManager
                    .getInstance().getLocalStore());
            result = (signatureList != null) && (signatureList.length > 0);
        } catch (Throwable ex) {
            result = false;
        }
        return result;
    }

}
