/*
 * Orders PKCS#7 signers by the date ASN1Utils reads from each, earliest first.
 */
package pl.com.galmelix.crypto.common.utils;

import java.util.Comparator;
import java.util.Date;

import pl.com.galmelix.asn1.ASN1Utils;

final class SignerDateComparator implements Comparator<org.mozilla.jss.pkcs7.SignerInfo>
{
    @Override
    public int compare(org.mozilla.jss.pkcs7.SignerInfo s1, org.mozilla.jss.pkcs7.SignerInfo s2)
    {
        // A null signer, or one whose date is missing, compares equal to anything.
        if (s1 == null) return 0;
        if (s2 == null) return 0;
        Date d1 = ASN1Utils.getSignerDate(s1);
        Date d2 = ASN1Utils.getSignerDate(s2);
        if (d1 == null) return 0;
        if (d2 == null) return 0;
        return d1.compareTo(d2);
    }
}
