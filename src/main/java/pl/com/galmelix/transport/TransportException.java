/*
 * An exception with a message and an integer code; getCode returns the code stored here rather
 * than anything kept by the parent class.
 */
package pl.com.galmelix.transport;

import pl.com.galmelix.crypto.common.utils.CodedException;

public class TransportException extends CodedException
{

    private static final long serialVersionUID = -166616493770981403L;

    private int code2;

    public TransportException( String message, int code )
    {
        super( message );
        code2 = code;
    }

    @Override
    public int getCode()
    {
        return code2;
    }
}
