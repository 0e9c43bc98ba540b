package pl.com.galmelix.szafirverifier.modify;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import pl.com.galmelix.crypto.library.wrappers.ReferenceWrapper;
import pl.com.galmelix.crypto.library.wrappers.SignatureWrapper;
import pl.com.galmelix.util.StringUtil;

/**
 * Rules about where the signed data of a signature is.
 */
public class TaskHelper {

    private TaskHelper() {
    }

    /**
     * True when the signed data needs no file from the user: a counter-signature (it signs its
     * parent), an enveloped signature, a PAdES or ASiC signature, or every reference holding its
     * data inside the signature file.
     */
    public static boolean isDataInside(SignatureWrapper signature) {
        // These kinds never need a separate data file, whatever their references say.
        if (signature.isCounterSignature() || signature.isEnveloped() || signature.isPAdES()
                || signature.getSignatureType().isASIC()) {
            return true;
        }
        List<ReferenceWrapper> references = signature.getReferenceWrappers();
        // A signature without references is treated as needing data from the user.
        if (references == null || references.isEmpty()) {
            return false;
        }
        for (ReferenceWrapper reference : references) {
            // One reference whose data is outside is enough to need a file.
            if (!reference.isDataInside()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Name of the detached data file of a signature: the file part of the first reference's data
     * key, or else the signature file name without its last extension ("doc.pdf.xades" gives
     * "doc.pdf").
     */
    public static String getDataFileName(SignatureWrapper signature) {
        List<ReferenceWrapper> references = signature.getReferenceWrappers();
        if (references != null && !references.isEmpty() && !StringUtil.isEmpty(references.get(0).getDataKey())) {
            String key = references.get(0).getDataKey();
            try {
                // URI.getPath decodes escapes: "file:/tmp/a%20b.txt" gives "/tmp/a b.txt". An
                // opaque URI such as "urn:x" has no path and keeps its key.
                String path = new URI(key).getPath();
                if (!StringUtil.isEmpty(path)) {
                    key = path;
                }
            } catch (URISyntaxException ex) {
                // the key is not a URI: used as it is
            }
            // A Windows path such as "C:\dir\doc.pdf" is not a valid URI, so it arrives here
            // unchanged and yields "doc.pdf". A key with no slash is returned whole.
            key = key.replace('\\', '/');
            return key.substring(key.lastIndexOf('/') + 1);
        }
        String name = new File(signature.getSignatureFile().getPath()).getName();
        return name.substring(0, name.lastIndexOf('.'));
    }
}
