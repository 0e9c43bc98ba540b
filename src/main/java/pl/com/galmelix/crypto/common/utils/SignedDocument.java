/*
 * Holds one signed document's metadata, raw bytes, signers and named attachments as mutable
 * fields, set through plain accessors that neither copy nor check values. DocumentDateComparator
 * reads the date directly through the static getDate helper. toString renders a summary from a
 * string table that the static initializer fills once when the class loads, before any instance
 * can use it.
 */
package pl.com.galmelix.crypto.common.utils;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;

public class SignedDocument
{
    private String name;
    private Date date;
    private boolean valid;
    private org.mozilla.jss.pkcs7.SignerInfo[] signers;
    private String label;
    private String note;
    private byte[] data;
    private byte[] hash;
    /**
     * Keyed by attachment name in insertion order; both constructors create it and nothing
     * reassigns it, so it is never null.
     */
    private LinkedHashMap<String, byte[]> attachments;

    /**
     * Get document data.
     *
     * @return document data
     */
    public byte[] getData()
    {
        return data;
    }

    /**
     * Set document data.
     *
     * @param data input data
     */
    public void setData(byte[] data)
    {
        // Keeps the caller's array itself, not a copy, so later changes to that array show in the
        // document.
        this.data = data;
    }

    /**
     * Get document note.
     *
     * @return note
     */
    public String getNote()
    {
        return note;
    }

    /**
     * Set document note.
     *
     * @param note note
     */
    public void setNote(String note)
    {
        this.note = note;
    }

    /**
     * Leaves name, date and label null and valid false; only the attachments map is created.
     */
    public SignedDocument()
    {
        super();
        valid = false;
        signers = null;
        note = null;
        data = null;
        hash = null;
        attachments = new LinkedHashMap<String, byte[]>();
    }

    /**
     * Signers, note, data, hash and label keep their default null here.
     */
    public SignedDocument(String name, Date date, boolean valid)
    {
        super();
        attachments = new LinkedHashMap<String, byte[]>();
        this.date = date;
        this.name = name;
        this.valid = valid;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public Date getDate()
    {
        return date;
    }

    public void setDate(Date date)
    {
        this.date = date;
    }

    public boolean isValid()
    {
        return valid;
    }

    public void setValid(boolean valid)
    {
        this.valid = valid;
    }

    public org.mozilla.jss.pkcs7.SignerInfo[] getSigners()
    {
        return signers;
    }

    public void setSigners(org.mozilla.jss.pkcs7.SignerInfo[] signerInfos)
    {
        this.signers = signerInfos;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public byte[] getHash()
    {
        return hash;
    }

    public void setHash(byte[] hash)
    {
        this.hash = hash;
    }

    /**
     * Builds the summary from the strings table; name, date and label appear only when non-null,
     * hash only when set, valid always, while note, data, signers and attachments are never
     * included.
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(strings[4]);
        String str = strings[7];
        if (name != null)
        {
            sb.append(str);
            sb.append(name);
            sb.append(strings[5]);
        }
        str = strings[3];
        if (date != null)
        {
            sb.append(str);
            sb.append(date);
            sb.append(strings[8]);
        }
        sb.append(strings[1]);
        sb.append(valid);
        sb.append(strings[8]);
        str = strings[6];
        if (label != null)
        {
            sb.append(str);
            sb.append(label);
            sb.append(strings[8]);
        }
        if (hash != null)
        {
            sb.append(strings[2]);
            sb.append(Arrays.toString(hash));
        }
        sb.append(strings[0]);
        return sb.toString();
    }

    /**
     * Returns the live map, so callers can add or remove entries directly.
     */
    public LinkedHashMap<String, byte[]> getAttachments()
    {
        return attachments;
    }

    /**
     * Reusing a name replaces the earlier bytes but keeps that name's original position in the
     * order.
     */
    public void addAttachment(String name, byte[] data)
    {
        this.attachments.put(name, data);
    }

    /**
     * Static so the comparator can read the field without an instance method; a null document
     * throws NullPointerException.
     */
    static Date getDate(SignedDocument document)
    {
        return document.date;
    }

    /*
     * Decodes the string table from two encoded sections; each chunk's
     * length is stored in the char that follows the previous chunk.
     */
    static
    {
        int pInt = 0;
        String[] pArray = new String[9];
        String pStringSec = "";
        int pStringLen = pStringSec.length();
        char pFraq = ((char) 3);
        int pPart = -1;
        int pCode = 69;
        boolean pLastSec = false;
        while (true)
        {
            // Steps past the length char that ends the previous chunk; starting at -1 makes the
            // first chunk begin at index 0.
            pPart += 1;
            char[] pCodePartch = pStringSec.substring(pPart, pPart + pFraq).toCharArray();
            int pCodePartchPos = 0;
            do
            {
                int pCodeItKey;
                switch (pCodePartchPos % 7)
                {
                    case 0:
                        pCodeItKey = 41;
                        break;
                    case 1:
                        pCodeItKey = 47;
                        break;
                    case 2:
                        pCodeItKey = 61;
                        break;
                    case 3:
                        pCodeItKey = 4;
                        break;
                    case 4:
                        pCodeItKey = 93;
                        break;
                    case 5:
                        pCodeItKey = 96;
                        break;
                    default:
                        pCodeItKey = 22;
                        break;
                }

                // Each char is XORed with the section code combined with a key chosen by its
                // position modulo 7, so the keys repeat every seven chars.
                pCodePartch[pCodePartchPos] = ((char) (pCodePartch[pCodePartchPos] ^ (pCode ^ pCodeItKey)));
                pCodePartchPos += 1;
            }
            while (pCodePartchPos < pCodePartch.length);

            // Interned and stored in order, so each chunk fills the next table slot.
            pArray[pInt++] = new String(pCodePartch).intern();
            pPart += pFraq;
            if (pPart < pStringLen)
            {
                // The char right after the chunk holds the next chunk's length.
                pFraq = pStringSec.charAt(pPart);
                continue;
            }
            // After the second section is used up the table is complete; otherwise the second
            // section is loaded with its own first length and code.
            if (pLastSec)
            {
                break;
            }
            pStringSec = "";
            pStringLen = pStringSec.length();
            pFraq = ((char) 10);
            pPart = -1;
            pCode = 110;
            pLastSec = true;
        }
        // Assigned only after both sections are processed; toString reads entries 0 to 8.
        strings = pArray;
    }

    /**
     * Lookup table of dynamic strings.
     */
    private static final String[] strings;

}
// SignedDocument
