/*
 * An output stream that drops every byte written to it and whose flush and close do nothing. Its
 * only effect comes at finalization, where it disconnects the held HTTP connection and clears the
 * field.
 */
package pl.com.galmelix.transport;

import java.io.OutputStream;
import java.net.HttpURLConnection;

import pl.com.galmelix.xml.NodeHolder;

public class HttpUrlOutputStream extends OutputStream
{

    HttpURLConnection connection;

    public HttpUrlOutputStream()
    {
        connection = null;
    }

    /**
     * The byte is discarded, and both array overloads below drop their data the same way.
     */
    @Override
    public void write( int value )
    {
    }

    @Override
    public void write( byte bytes[] )
    {
    }

    @Override
    public void write( byte bytes[], int offset, int length )
    {
    }

    @Override
    public void flush()
    {
    }

    @Override
    public void close()
    {
    }

    @Override
    protected void finalize()
        throws Throwable
    {
        NodeHolder guards[] = DataReader.getGuards();
        super.finalize();
        if( guards == null || connection != null )
        {
            connection.disconnect();
            connection = null;
        }
    }
}
