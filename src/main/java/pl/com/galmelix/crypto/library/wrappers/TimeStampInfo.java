package pl.com.galmelix.crypto.library.wrappers;

import java.util.Date;

import org.mozilla.jss.asn1.ASN1Util;
import org.mozilla.jss.pkix.cert.Certificate;

public class TimeStampInfo 
{
    private Date date;
    private String subject;
    private String issuer;
    private String serial;
    private Certificate asn1Certificate;
    
    /**
     * @return the encoded certificate
     */
    public byte[] getCertificate()
    {
        return ASN1Util.encode(asn1Certificate);
    }
    
    /**
     * @return the serial
     */
    public String getSerial()
    {
        return serial;
    }

    /**
     * @param serial the serial to set
     */
    public void setSerial(String serial)
    {
        this.serial = serial;
    }
    
    /**
     * @return subject of certificate
     */
    public String getSubject()
    {
        return subject;
    }

    /**
     * @param subject subject to set
     */
    public void setSubject(String subject)
    {
        this.subject = subject;
    }

    /**
     * @return the date
     */
    public Date getDate()
    {
        return date;
    }

    /**
     * @param date the date to set
     */
    public void setDate(Date date)
    {
        this.date = date;
    }

    /**
     * @return the issuer
     */
    public String getIssuer()
    {
        return issuer;
    }

    /**
     * @param issuer the issuer to set
     */
    public void setIssuer(String issuer)
    {
        this.issuer = issuer;
    }

    /**
     * @return the asn1Certificate
     */
    public Certificate getAsn1Certificate()
    {
        return asn1Certificate;
    }

    /**
     * @param asn1Certificate the asn1Certificate to set
     */
    public void setAsn1Certificate(Certificate asn1Certificate)
    {
        this.asn1Certificate = asn1Certificate;
    }
    
}
