package pl.com.galmelix.crypto.library.adapters;

import pl.com.galmelix.crypto.library.properties.SigningProperties;
import pl.com.galmelix.crypto.library.wrappers.SigningResultWrapper;
import pl.com.galmelix.crypto.provider.PasswordContainer;

/**
 * Base of the signers: the signing properties, the password container that unlocks the key
 * and the result of the signing.
 */
public abstract class SigningAdapter extends BaseAdapter
{
    protected SigningProperties signingProperties;

    protected SigningResultWrapper signingResult;

    protected PasswordContainer passwordContainer;

    protected SigningAdapter()
    {
        super();
    }

    /**
     * @param passwordContainer what unlocks the signing key
     */
    public void setPasswordContainer(PasswordContainer passwordContainer)
    {
        this.passwordContainer = passwordContainer;
    }

    /**
     * @param signingResult where the signer puts the signing time, time-stamp and attributes
     */
    public void setSigningResult(SigningResultWrapper signingResult)
    {
        this.signingResult = signingResult;
    }
}
