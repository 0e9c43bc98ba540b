/*
 * Orders signed documents by their date, earliest first, reading the field through
 * SignedDocument's package-level static accessor.
 */
package pl.com.galmelix.crypto.common.utils;

import java.util.Comparator;
import java.util.Date;

public class DocumentDateComparator implements Comparator<SignedDocument>
{
    @Override
    public int compare(SignedDocument doc1, SignedDocument doc2)
    {
        Date d1 = SignedDocument.getDate(doc1);
        // A dateless document sorts before any dated one, and two dateless documents tie.
        if (d1 == null) return SignedDocument.getDate(doc2) == null ? 0 : -1;
        Date d2 = SignedDocument.getDate(doc2);
        if (d2 == null) return 1;
        d1 = SignedDocument.getDate(doc1);
        d2 = SignedDocument.getDate(doc2);
        return d1.compareTo(d2);
    }
}
// DocumentDateComparator
