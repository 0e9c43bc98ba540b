/*
 * Mutable holder for one verification task. It carries the signature being checked, the signed
 * data as a file, a temporary file or a map of named resources, the chosen time source, the
 * library's verifying result, and a status with its description. It has only getters and setters,
 * so callers decide what is filled in and when.
 */
package pl.com.galmelix.szafir.ui.tasks.verification;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import pl.com.galmelix.crypto.library.wrappers.SignatureWrapper;
import pl.com.galmelix.crypto.library.wrappers.VerifyingResultWrapper;
import pl.com.galmelix.szafir.tasks.VerificationTOSStatus;
import pl.com.galmelix.szafir.util.ResourceIdentifier;

public class VerificationTaskInfoWrapper
{
    /**
     * Codes for timeSource; until setTimeSource is called the field holds -1, which matches none
     * of them.
     */
    public static final int TIMESOURCE_TIMESTAMP = 0;
    public static final int TIMESOURCE_SYSTEM_TIME = 1;
    public static final int TIMESOURCE_USER_TIME = 2;
    public static final int TIMESOURCE_SIGNING_TIME = 3;
    
    
    private SignatureWrapper signature = null;
    private File dataForSign = null;
    /**
     * TreeMap keeps entries ordered by key; the map is final with no setter, and getDataForSignMap
     * returns it directly, so callers add entries in place.
     */
    private final Map<String, ResourceIdentifier> dataForSignMap = 
        new TreeMap<String, ResourceIdentifier>();
    private int timeSource = -1;
    private VerifyingResultWrapper verifyingResult = null;
    /**
     * Starts at NONE rather than null, so getStatus returns a value before setStatus is ever
     * called.
     */
    private VerificationTOSStatus status = VerificationTOSStatus.NONE;
    private String statusDescription = null;
    private File dataForSignTempFile = null;


    public VerificationTaskInfoWrapper()
    {
        super();
    }


    public SignatureWrapper getSignature()
    {
        return signature;
    }


    public void setSignature( SignatureWrapper signature )
    {
        this.signature = signature;
    }


    public File getDataForSign()
    {
        return dataForSign;
    }


    public void setDataForSign( File dataForSign )
    {
        this.dataForSign = dataForSign;
    }


    public Map<String, ResourceIdentifier> getDataForSignMap()
    {
        return dataForSignMap;
    }


    public int getTimeSource()
    {
        return timeSource;
    }


    public void setTimeSource( int timeSource )
    {
        this.timeSource = timeSource;
    }


    public VerifyingResultWrapper getVerifyingResult()
    {
        return verifyingResult;
    }


    public void setVerifyingResult( VerifyingResultWrapper verifyingResult )
    {
        this.verifyingResult = verifyingResult;
    }


    public VerificationTOSStatus getStatus()
    {
        return status;
    }


    public void setStatus( VerificationTOSStatus status )
    {
        this.status = status;
    }


    public String getStatusDescription()
    {
        return statusDescription;
    }


    public void setStatusDescription( String statusDescription )
    {
        this.statusDescription = statusDescription;
    }


    public File getDataForSignTempFile()
    {
        return dataForSignTempFile;
    }


    public void setDataForSignTempFile( File dataForSignTempFile )
    {
        this.dataForSignTempFile = dataForSignTempFile;
    }
}
