package pl.com.galmelix.szafirverifier.modify;

import java.util.ArrayList;
import java.util.List;

import pl.com.galmelix.crypto.library.SignatureType;
import pl.com.galmelix.crypto.library.wrappers.ReferenceWrapper;
import pl.com.galmelix.szafirverifier.util.ResourceHelper;

/**
 * Lists and labels for the verification task dialog.
 */
public class VerificationTaskHelper {

    /**
     * Static helpers only; no instances.
     */
    private VerificationTaskHelper() {
    }

    /**
     * Data keys of the attachments of an enveloped signature: one per reference, in reference
     * order, each key once.
     */
    public static List<String> getAttachmentKeyList(List<ReferenceWrapper> references) {
        return getKeyList(references, false);
    }

    /**
     * Data keys of the references whose data lies outside the signature file, in reference order,
     * each key once.
     */
    public static List<String> getReferenceDataKeyKeyList(List<ReferenceWrapper> references) {
        return getKeyList(references, true);
    }

    /**
     * Keeps the first occurrence of each data key, so references sharing a key give one entry.
     * With onlyOutside, references whose data is inside the signature file are left out.
     */
    private static List<String> getKeyList(List<ReferenceWrapper> references, boolean onlyOutside) {
        List<String> result = new ArrayList<String>();
        for (ReferenceWrapper reference : references) {
            // The list scan makes this quadratic, which suits short reference lists.
            if ((!onlyOutside || !reference.isDataInside()) && !result.contains(reference.getDataKey())) {
                result.add(reference.getDataKey());
            }
        }
        return result;
    }

    /**
     * Label of a signature format, e.g. "XAdES-T"; empty for none.
     */
    public static String getSignatureTypeLabel(SignatureType signatureType) {
        // Null gives an empty label rather than a missing resource key.
        if (signatureType == null) {
            return "";
        }
        // The resource key is "SignatureType." followed by the enum constant name, so renaming a
        // constant needs a matching resource entry.
        return ResourceHelper.getString(VerificationTaskHelper.class, "SignatureType." + signatureType.name());
    }
}
