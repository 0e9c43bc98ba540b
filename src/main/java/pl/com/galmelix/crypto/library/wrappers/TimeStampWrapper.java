package pl.com.galmelix.crypto.library.wrappers;

/**
 * A time-stamp of a signature (signature or archive time-stamp): the time and the TSA
 * certificate of {@link TimeStampInfo}, with the token itself.
 */
public class TimeStampWrapper extends TimeStampInfo
{
    private byte[] token;

    public TimeStampWrapper(byte[] token)
    {
        // The token bytes are kept as given, not copied.
        this.token = token;
    }
}
