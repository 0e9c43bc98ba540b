/*
 * Collects the outcome of verifying one signature. It starts as a failure and is filled step by
 * step: VerifyingAdapter sets the signature type first, then the signing certificate, local store
 * and time while it checks. At the end it sets RESULT_OK, or RESULT_FAILURE together with a
 * message and code. The status flag is static, so all instances share it.
 */
package pl.com.galmelix.crypto.library.wrappers;

import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.mozilla.jss.pkix.cert.Certificate;

import pl.com.galmelix.crypto.library.SignatureType;
import pl.com.galmelix.localstore.LocalStore;

/**
 * Result of the verification of one signature.
 */
public class VerifyingResultWrapper implements Serializable
{
    private static final long serialVersionUID = 3150432768113651049L;

    public final static int RESULT_OK = 0;

    public final static int RESULT_FAILURE = 1;

    /** Time source of the system clock. */
    public final static int TIME_SOURCE_SYSTEM = 1;

    /**
     * Static, so one value is shared by every wrapper in the JVM, and it is not written when a
     * wrapper is serialized.
     */
    private static boolean statusFlag = false;

    /**
     * Starts as RESULT_FAILURE, so a result whose verification ended before setResult was called
     * still reports failure.
     */
    private int result = RESULT_FAILURE;

    private String failureMessage = null;

    /**
     * Stays 0 until setFailureMessage runs. VerifyingAdapter passes ERROR_OTHER (2999) when an
     * exception stops verification; otherwise it passes the verifier's own errorCode, which starts
     * at -1.
     */
    private int failCode;

    private SignatureType signatureType = null;

    private Certificate signingCertificate = null;

    private CertificateInfoWrapper[] certPath = null;

    /**
     * Transient, so a deserialized wrapper holds null here, whatever store the verification used.
     */
    private transient LocalStore verifyingLocalStore = null;

    private URI signedData = null;

    private TimeStampingResultWrapper timeStampingWrapper = null;

    /**
     * Defaults to the system clock; VerifyingAdapter's XML path stamps the current date when no
     * verifying date is given.
     */
    private int timeSource = TIME_SOURCE_SYSTEM;

    private Date time = null;

    private AttributesWrapper[] attributes = null;

    private String signingReason = null;

    /**
     * Created together with the wrapper, so addWarning never meets a null list; warnings keep the
     * order they were added in, duplicates included.
     */
    private List<String> warnings = new ArrayList<String>();

    public VerifyingResultWrapper()
    {
        super();
    }

    public static boolean getStatusFlag()
    {
        return statusFlag;
    }

    public static void setStatusFlag(boolean flag)
    {
        statusFlag = flag;
    }

    public static boolean isStatusCheckEnabled()
    {
        return true;
    }

    public int getResult()
    {
        return result;
    }

    public void setResult(int result)
    {
        this.result = result;
    }

    public String getFailureMessage()
    {
        return failureMessage;
    }

    /**
     * The message and the code are always replaced together, so a null message still overwrites
     * the previous code.
     */
    public void setFailureMessage(String failureMessage, int failCode)
    {
        this.failureMessage = failureMessage;
        this.failCode = failCode;
    }

    public SignatureType getSignatureType()
    {
        return signatureType;
    }

    public void setSignatureType(SignatureType signatureType)
    {
        this.signatureType = signatureType;
    }

    public Certificate getSigningCertificate()
    {
        return signingCertificate;
    }

    public void setSigningCertificate(Certificate signingCertificate)
    {
        this.signingCertificate = signingCertificate;
    }

    public CertificateInfoWrapper[] getCertPath()
    {
        return certPath;
    }

    public void setCertPath(CertificateInfoWrapper[] certPath)
    {
        this.certPath = certPath;
    }

    public void setVerifyingLocalStore(LocalStore verifyingLocalStore)
    {
        this.verifyingLocalStore = verifyingLocalStore;
    }

    public void setSignedData(URI signedData)
    {
        this.signedData = signedData;
    }

    public void setTimeStampingWrapper(TimeStampingResultWrapper timeStampingWrapper)
    {
        this.timeStampingWrapper = timeStampingWrapper;
    }

    public void setTimeSource(int timeSource)
    {
        this.timeSource = timeSource;
    }

    public void setTime(Date time)
    {
        this.time = time;
    }

    public AttributesWrapper[] getAttributes()
    {
        return attributes;
    }

    public void setAttributes(AttributesWrapper[] attributes)
    {
        this.attributes = attributes;
    }

    public void setSigningReason(String signingReason)
    {
        this.signingReason = signingReason;
    }

    public void addWarning(String warning)
    {
        warnings.add(warning);
    }
}
