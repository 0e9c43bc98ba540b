package pl.com.galmelix.szafir.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.Icon;

import pl.com.galmelix.crypto.library.CertificateUsage;
import pl.com.galmelix.crypto.library.SupportedCertificateType;
import pl.com.galmelix.crypto.library.wrappers.CertificateInfoWrapper;
import pl.com.galmelix.crypto.library.wrappers.SignatureWrapper;
import pl.com.galmelix.crypto.library.wrappers.TimeStampWrapper;
import pl.com.galmelix.szafir.resources.ResourceManager;
import pl.com.galmelix.util.html.HTMLBuilder;

/**
 * What the dialogs show of certificates, signatures and time-stamps: the certificate icons and
 * hints, and HTML summaries for labels. The texts are the keys {@code CryptoHelper.*} of the
 * Szafir bundle.
 */
public class CryptoHelper
{
    /** Sizes of the certificate icons: 16 and 32 pixels. */
    public enum CertIconSize
    {
        Small, Normal
    }

    private CryptoHelper()
    {
    }

    /**
     * @return the SHA-256 digest of the file's content
     */
    public static byte[] getHash(File file) throws IOException, NoSuchAlgorithmException
    {
        // Every Java platform must support SHA-256, so the lookup does not fail in practice.
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        try (InputStream in = new FileInputStream(file))
        {
            byte[] buffer = new byte[8192];
            // Only the n bytes just read are hashed, so a short last read adds no stale buffer
            // bytes.
            for (int n = in.read(buffer); n > 0; n = in.read(buffer))
            {
                digest.update(buffer, 0, n);
            }
        }
        return digest.digest();
    }

    /**
     * @return the icon of a certificate of the type and usage, or null when there is no image
     * for it
     */
    public static Icon getIconForCertificate(SupportedCertificateType type, CertificateUsage usage, CertIconSize size)
    {
        String kind = kind(type);
        // Encryption usage replaces the kind unless the certificate is locked, which keeps the
        // locked icon.
        if (usage == CertificateUsage.ENCRYPTION && type != SupportedCertificateType.LOCKED)
        {
            kind = "encryption";
        }
        return ResourceManager.getImageByRelativePath(
                "certificate/icon-certificate-" + kind + (size == CertIconSize.Small ? "16" : "32") + ".png");
    }

    /**
     * @return what the certificate's kind means, for a tool tip
     */
    public static String getHintForCertificate(SupportedCertificateType type)
    {
        // The key is hint.<kind>; for example, NONQUALIFIED_OSOBISTY gives hint.personal.
        return text("hint." + kind(type));
    }

    /**
     * @param width width of the text in pixels
     * @return the subject, issuer, serial number, validity and kind of the certificate in HTML
     */
    public static String getCertHTMLInfo(CertificateInfoWrapper certificate, int width)
    {
        HTMLBuilder html = open(width);
        row(html, "label.subject", subject(certificate));
        // The extended issuer is preferred, and the basic issuer is used when it is null.
        row(html, "label.issuer", certificate.getExtendedIssuer() != null ? certificate.getExtendedIssuer()
                : certificate.getBasicIssuer());
        row(html, "label.serialNumber", certificate.getSerialNumber());
        row(html, "label.validFrom", format(certificate.getValidityNotBefore()));
        row(html, "label.validTo", format(certificate.getValidityNotAfter()));
        row(html, "label.kind", getHintForCertificate(certificate.getCertType()));
        return close(html);
    }

    /**
     * @param width width of the text in pixels
     * @return the signer, signing time, format and time-stamp of the signature in HTML
     */
    public static String getSignatureHTMLInfo(SignatureWrapper signature, int width)
    {
        HTMLBuilder html = open(width);
        row(html, "label.signer", signature.getCertificateSubject());
        row(html, "label.signingTime", format(signature.getSigningTime()));
        // A null type gives a null value, so row skips the format line.
        row(html, "label.format", signature.getSignatureType() == null ? null : signature.getSignatureType().name());
        if (signature.isCounterSignature())
        {
            row(html, "label.counterSignature", text("value.yes"));
        }
        TimeStampWrapper timeStamp = signature.getSignatureTimeStamp();
        if (timeStamp != null)
        {
            row(html, "label.timeStamp", format(timeStamp.getDate()));
        }
        return close(html);
    }

    /**
     * @param signature a time-stamp token read as a signature
     * @param width width of the text in pixels
     * @return the time, the time-stamping authority and the serial number of the token in HTML
     */
    public static String getTimestampHTMLInfo(SignatureWrapper signature, int width)
    {
        HTMLBuilder html = open(width);
        TimeStampWrapper timeStamp = signature.getSignatureTimeStamp();
        // Without a time-stamp, the signing time is shown instead.
        Date time = timeStamp != null ? timeStamp.getDate() : signature.getSigningTime();
        row(html, "label.timeStampTime", format(time));
        row(html, "label.tsa", signature.getCertificateSubject());
        if (timeStamp != null)
        {
            row(html, "label.serialNumber", timeStamp.getSerial());
        }
        return close(html);
    }

    /**
     * Null and unlisted types both give "undetermined", so every type has an icon name and a hint
     * key.
     */
    private static String kind(SupportedCertificateType type)
    {
        if (type == null)
        {
            return "undetermined";
        }
        switch (type)
        {
        case LOCKED:
            return "locked";
        case QUALIFIED:
            return "qualified";
        case QUALIFIED_NON_CONFIRMED:
            return "qualifiedUnconfirmed";
        case NONQUALIFIED_OSOBISTY:
            return "personal";
        case NONQUALIFIED:
            return "nonqualified";
        default:
            return "undetermined";
        }
    }

    private static String subject(CertificateInfoWrapper certificate)
    {
        if (certificate.getExtendedSubject() != null)
        {
            return certificate.getExtendedSubject();
        }
        return certificate.getBasicSubject();
    }

    private static String text(String key)
    {
        return ResourceManager.getString(CryptoHelper.class, key);
    }

    private static String format(Date date)
    {
        // A new formatter per call, so no DateFormat instance is shared between threads.
        return date == null ? null : DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(date);
    }

    private static HTMLBuilder open(int width)
    {
        HTMLBuilder html = new HTMLBuilder();
        // Negative widths become 0.
        html.addHTMLText("<table cellspacing=\"0\" cellpadding=\"1\" width=\"" + Math.max(width, 0) + "\">");
        return html;
    }

    private static void row(HTMLBuilder html, String labelKey, String value)
    {
        // A null or empty value drops the whole row, label included.
        if (value == null || value.isEmpty())
        {
            return;
        }
        html.addHTMLText("<tr><td valign=\"top\" nowrap><b>");
        html.addText(text(labelKey));
        html.addHTMLText("</b></td><td valign=\"top\">");
        html.addText(value);
        html.addHTMLText("</td></tr>");
    }

    private static String close(HTMLBuilder html)
    {
        // Closes the table that open() started, so every summary must end here.
        html.closeTABLE();
        return html.toHTMLString();
    }
}
