/*
 * Represents one output target: either an in-memory byte buffer or a URI, optionally carrying
 * input bytes and a fragment. A constructor picks the mode; toStream then opens the matching
 * stream, callers write to it, closeStream closes it, and toBytes returns the buffered bytes.
 * Scheme checks compare the URI scheme, ignoring case, with a static table. Most branches also
 * depend on whether DataReader.getGuards() returns null.
 */
package pl.com.galmelix.transport;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;

import pl.com.galmelix.xml.tasks.DataObject;

public class OutputData
{

    /**
     * Target URI; null means the data stays in the buffer, as isURI reports.
     */
    private URI location;

    /**
     * In-memory sink handed out by toStream and read by toBytes; toStream replaces it for two of
     * the table's schemes.
     */
    private ByteArrayOutputStream buffer;

    private OutputStream output;

    private byte[] inputData;

    private String fragment;

    public boolean isURI()
    {
        return location != null;
    }

    public OutputData( DataObject object )
        throws URISyntaxException
    {
        location = null;
        buffer = null;
        output = null;
        inputData = null;
        fragment = null;
        // With guards present and inline Base64 content, the data is kept in memory as a fresh
        // buffer plus the decoded bytes and fragment; otherwise the object's URI becomes the
        // target.
        if( DataReader.getGuards() != null && object.getBase64Binary() != null )
        {
            buffer = new ByteArrayOutputStream();
            setInputData( object.getBase64Binary().getBinValue() );
            setFragment( object.getBase64Binary().getFragment() );
            return;
        } else
        {
            location = object.getURI().toURI();
            return;
        }
    }

    public OutputData( URI uri )
    {
        location = null;
        buffer = null;
        output = null;
        inputData = null;
        fragment = null;
        location = uri;
        // With guards present, a URI without a fragment returns here and nothing is read; a URI
        // with a fragment records it and falls through to the read.
        if( DataReader.getGuards() != null )
        {
            if( location.getFragment() == null )
                return;
            setFragment( location.getFragment() );
        }
        // A failed read is only printed, so the object is still built with inputData left null.
        try
        {
            setInputData( DataReader.readData( location ) );
        }
        catch( TransportException e )
        {
            e.printStackTrace();
        }
    }

    public OutputData()
    {
        location = null;
        buffer = null;
        output = null;
        inputData = null;
        fragment = null;
        buffer = new ByteArrayOutputStream();
    }

    public OutputStream toStream()
        throws TransportException, IOException
    {
        // Without guards or without a URI, the existing buffer is returned. For the schemes in
        // table entries 0 and 1, a new buffer replaces the old one. Any other URI is opened as a
        // local file at its path, which may throw IOException.
        if( DataReader.getGuards() == null || !isURI() )
        {
            output = buffer;
        } else
        if( location.getScheme() != null && location.getScheme().length() > 0 &&
            (location.getScheme().equalsIgnoreCase( schemes[1] ) || location.getScheme().equalsIgnoreCase( schemes[0] )) )
        {
            buffer = new ByteArrayOutputStream();
            output = buffer;
        } else
        {
            output = new FileOutputStream( location.getPath() );
        }
        return output;
    }

    public byte[] toBytes()
    {
        // Null means the bytes went to a file rather than into the buffer.
        if( DataReader.getGuards() == null || !isURI() || isServerStorage() )
            return buffer.toByteArray();
        else
            return null;
    }

    public URI getURI()
    {
        return location;
    }

    public void closeStream()
        throws IOException
    {
        if( DataReader.getGuards() == null || output != null )
        {
            output.close();
            output = null;
        }
    }

    @Override
    protected void finalize()
        throws Throwable
    {
        closeStream();
        super.finalize();
    }

    public boolean isServerStorage()
    {
        // Without guards, any URI counts as server storage; with guards, the scheme must also
        // match table entry 2 or 3. Calling equalsIgnoreCase on the table entry makes a missing
        // scheme simply fail to match.
        return DataReader.getGuards() == null ? isURI() : isURI() &&
            (schemes[3].equalsIgnoreCase( location.getScheme() ) || schemes[2].equalsIgnoreCase( location.getScheme() ));
    }

    public byte[] getInputData()
    {
        return inputData;
    }

    public void setInputData( byte inputData[] )
    {
        this.inputData = inputData;
    }

    public String getFragment()
    {
        return fragment;
    }

    public void setFragment( String fragment )
    {
        this.fragment = fragment;
    }

    /**
     * Four scheme names, filled once by the static block below and indexed 0 to 3 in toStream and
     * isServerStorage.
     */
    private static final String schemes[];

    // Decodes the string table into schemes.
    static
    {
        String decoded[] = new String[4];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        int chunkLength = 5;
        int position = -1;
        int key = 60;
        boolean lastSection = false;
        // Each pass XORs one chunk's chars with the key combined with a mask that cycles every
        // seven positions, then stores the interned result. The char after a chunk gives the next
        // chunk's length. After the first section, the loop runs once more with a second key.
        while( true )
        {
            position++;
            char chars[] = source.substring( position, position + chunkLength ).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch( index % 7 )
                {
                case 0:
                    mask = 39;
                    break;

                case 1:
                    mask = 36;
                    break;

                case 2:
                    mask = 22;
                    break;

                case 3:
                    mask = 81;
                    break;

                case 4:
                    mask = 125;
                    break;

                case 5:
                    mask = 58;
                    break;

                default:
                    mask = 38;
                    break;
                }
                chars[index] = (char)(chars[index] ^ (key ^ mask));
                index++;
            }
            while( index < chars.length );
            decoded[count++] = new String( chars ).intern();
            if( (position += chunkLength) < sourceLength )
            {
                chunkLength = source.charAt( position );
                continue;
            }
            if( lastSection )
                break;
            source = "";
            sourceLength = "".length();
            chunkLength = 5;
            position = -1;
            key = 101;
            lastSection = true;
        }
        schemes = decoded;
    }
}
