/*
 * Holds the outcome of a timestamping call: a result code, the token time, the certificate path,
 * attributes and the signing certificate. On failure it also holds a message and a numeric fail
 * code. All fields are filled through setters, and no setter checks them against each other or
 * against result.
 */
package pl.com.galmelix.crypto.library.wrappers;

import java.io.Serializable;
import java.util.Date;

import org.mozilla.jss.pkix.cert.Certificate;

/**
 * class is used as a result of timestamping.
 */
public class TimeStampingResultWrapper implements Serializable
{

    private static final long serialVersionUID = -6235866067978777324L;
    // result wartosc
    public final static int RESULT_OK = 0;

    /**
     * This is also the initial value of result, so a wrapper that is never set to RESULT_OK
     * reports failure.
     */
    public final static int RESULT_FAILURE = 1;

    // wynik poprawny/niepoprawny
    private int result = RESULT_FAILURE;

    // czas znacznika
    private Date time = null;

    private CertificateInfoWrapper[] certPath = null;

    private AttributesWrapper[] attributes = null;

    private String failureString = null;

    private Certificate signingCertificate = null;
    
    /**
     * Only setFailureString assigns this, always together with the message; until then it holds 0.
     */
    private int failCode;

    public TimeStampingResultWrapper()
    {
        super();
    }

    public int getFailCode(){
	return failCode;
    }
    
    public String getFailureString()
    {
        return failureString;
    }

    /**
     * Stores the message and the code together, so a later call replaces both; result is left
     * unchanged and must be set separately.
     */
    public void setFailureString(String failureString, int failCode)
    {
        this.failureString = failureString;
        this.failCode = failCode;
    }

    public AttributesWrapper[] getAttributes()
    {
        return attributes;
    }

    public void setAttributes(AttributesWrapper[] attributes)
    {
        this.attributes = attributes;
    }

    public CertificateInfoWrapper[] getCertPath()
    {
        return certPath;
    }

    public void setCertPath(CertificateInfoWrapper[] certPath)
    {
        this.certPath = certPath;
    }

    public int getResult()
    {
        return result;
    }

    public void setResult(int result)
    {
        this.result = result;
    }

    public Date getTime()
    {
        return time;
    }

    public void setTime(Date time)
    {
        this.time = time;
    }

    /**
     * @return signingCertificate
     */
    public Certificate getSigningCertificate()
    {
        return this.signingCertificate;
    }
    
    /**
     * @param signingCertificate to set
     */
    public void setSigningCertificate(Certificate signingCertificate)
    {
        this.signingCertificate = signingCertificate;
    }
}
