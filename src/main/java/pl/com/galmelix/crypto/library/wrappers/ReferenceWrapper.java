package pl.com.galmelix.crypto.library.wrappers;

import java.io.Serializable;
import java.net.URI;

/**
 * Data a signature refers to: a location, or the data itself when it is held inside the
 * signature.
 */
public class ReferenceWrapper implements Serializable
{
    private static final long serialVersionUID = 5307318426130618052L;

    private URI dataLocation = null;

    private byte[] data = null;

    /** Key of the reference in the signature (its URI or file name). */
    private String dataKey = null;

    public ReferenceWrapper(URI dataLocation)
    {
        // Each constructor sets only one of location and data.
        this.dataLocation = dataLocation;
    }

    public ReferenceWrapper(byte[] data)
    {
        this.data = data;
    }

    public URI getDataLocation()
    {
        return dataLocation;
    }

    /**
     * @return true when the data is held inside the signature rather than at a location
     */
    public boolean isDataInside()
    {
        // Only the data is tested. A wrapper built from a null array therefore counts as not
        // inside, and it has no location either.
        return data != null;
    }

    public String getDataKey()
    {
        return dataKey;
    }

    public void setDataKey(String dataKey)
    {
        // The key stays null until it is set.
        this.dataKey = dataKey;
    }
}
