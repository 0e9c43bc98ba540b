/*
 * Holds what one signing produced: the signing time, the time-stamping result and the signed
 * attributes. Every field starts null and stays null until its setter runs.
 */
package pl.com.galmelix.crypto.library.wrappers;

import java.io.Serializable;
import java.util.Date;

/**
 * Result of a signing: the signing time, the signature time-stamp and the signed attributes.
 */
public class SigningResultWrapper implements Serializable
{
    private static final long serialVersionUID = -2915620383406129171L;

    private Date time = null;

    private TimeStampingResultWrapper timeStampingWrapper = null;

    /**
     * The setter keeps the array it is given, without copying it.
     */
    private AttributesWrapper[] attributes = null;

    public void setTime(Date time)
    {
        this.time = time;
    }

    public void setTimeStampingWrapper(TimeStampingResultWrapper timeStampingWrapper)
    {
        this.timeStampingWrapper = timeStampingWrapper;
    }

    public void setAttributes(AttributesWrapper[] attributes)
    {
        this.attributes = attributes;
    }
}
