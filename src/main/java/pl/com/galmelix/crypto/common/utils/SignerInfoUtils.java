package pl.com.galmelix.crypto.common.utils;

import java.util.ArrayList;
import java.util.List;

import org.mozilla.jss.asn1.OBJECT_IDENTIFIER;
import org.mozilla.jss.asn1.SET;
import org.mozilla.jss.pkcs7.Attribute;
import org.mozilla.jss.pkcs7.SignerInfo;

/**
 * Reads the attributes of a CMS signer.
 */
public class SignerInfoUtils
{
    /** id-aa-signatureTimeStampToken (RFC 3161, appendix A) */
    static final String SIGNATURE_TIME_STAMP = "1.2.840.113549.1.9.16.2.14";

    /**
     * The unsigned attributes that hold time-stamp tokens (RFC 3161, RFC 5126, ETSI EN 319 122):
     * signature, CAdES-C, certificates-and-CRLs and archive time-stamps (v1, v2, v3).
     */
    private static final String[] TIME_STAMP_ATTRIBUTES = { SIGNATURE_TIME_STAMP, "1.2.840.113549.1.9.16.2.25",
            "1.2.840.113549.1.9.16.2.26", "1.2.840.113549.1.9.16.2.27", "1.2.840.113549.1.9.16.2.48",
            "0.4.0.1733.2.4" };

    private SignerInfoUtils()
    {
    }

    /**
     * @return the types (dotted OIDs) of the signer's unsigned attributes that hold a
     * time-stamp, in the order they come; empty when there is none
     */
    public static String[] getTimeStampOids(SignerInfo signerInfo)
    {
        List<String> result = new ArrayList<String>();
        SET attributes = signerInfo.getUnauthenticatedAttributes();
        // A null set counts as having no unsigned attributes, so the result is then an empty
        // array, never null.
        for (int i = 0; attributes != null && i < attributes.size(); i++)
        {
            OBJECT_IDENTIFIER type = ((Attribute) attributes.elementAt(i)).getType();
            for (String oid : TIME_STAMP_ATTRIBUTES)
            {
                // The types are compared as identifiers, not as strings. The list holds no
                // duplicates, so each attribute is added at most once. A type found in several
                // attributes is listed once for each of them.
                if (type.equals(new OBJECT_IDENTIFIER(oid)))
                {
                    result.add(type.toDottedString());
                }
            }
        }
        return result.toArray(new String[result.size()]);
    }
}
