package pl.com.galmelix.crypto.library.adapters;

import java.net.URI;

import pl.com.galmelix.crypto.library.properties.SigningProperties;
import pl.com.galmelix.crypto.library.wrappers.CertificateInfoWrapperFactory;
import pl.com.galmelix.crypto.provider.PasswordException;
import pl.com.galmelix.transport.InputData;
import pl.com.galmelix.transport.OutputData;

/**
 * Base of the CMS signers: signs a file or input with the given properties.
 */
public abstract class SignerAdapter extends SigningAdapter
{
    protected SignerAdapter()
    {
        super();
    }

    /**
     * @param wrapperFactory makes the certificate wrappers of the time-stamps' certificates
     */
    public abstract void setCertificateInfoWrapperFactory(CertificateInfoWrapperFactory wrapperFactory);

    public abstract void signFile(URI in, URI out) throws PasswordException, Exception;

    public abstract void signInput(InputData inputData, String signedDocumentName, OutputData outputData)
            throws PasswordException, Exception;

    public abstract void signFileWithProperties(URI in, URI out, SigningProperties props)
            throws PasswordException, Exception;

    public abstract void signInputWithProperties(InputData inputData, OutputData outputData,
            SigningProperties props) throws PasswordException, Exception;
}
