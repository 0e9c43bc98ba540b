package pl.com.galmelix.crypto.library.wrappers;

import java.net.URI;

/**
 * A signature file with the signatures in it that can be counter-signed.
 */
public class CounterSignatureWrapper
{
    private URI signatureFile;

    private SignatureWrapper[] signatures;

    public CounterSignatureWrapper(URI signatureFile, SignatureWrapper[] signatures)
    {
        this.signatureFile = signatureFile;
        // The array is kept as given and not copied, so changes made by the caller show up here.
        this.signatures = signatures;
    }
}
