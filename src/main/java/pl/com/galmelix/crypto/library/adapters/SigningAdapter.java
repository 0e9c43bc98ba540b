package pl.com.galmelix.crypto.library.adapters;

import pl.com.galmelix.crypto.library.properties.SigningProperties;
import pl.com.galmelix.crypto.library.wrappers.SigningResultWrapper;
import pl.com.galmelix.crypto.provider.PasswordContainer;

/**
 * Base of the signers: the signing properties, the password container that unlocks the key
 * and the result of the signing.
 * <p>
 * The signers read one member under several names. A signer sets the properties itself and
 * reads them under the name it sets ({@code signingProperties}, or {@code properties});
 * the setters below set every name of the password container
 * ({@code passwordContainer}, {@code signingContext}, {@code signatureOptions},
 * {@code algorithm}) and of the result ({@code signingResult}, {@code result},
 * {@code resultWrapper}) together.
 */
public abstract class SigningAdapter extends BaseAdapter
{
    protected SigningProperties signingProperties;

    protected SigningProperties properties;

    protected SigningResultWrapper signingResult;

    protected SigningResultWrapper result;

    protected SigningResultWrapper resultWrapper;

    protected PasswordContainer passwordContainer;

    protected PasswordContainer signingContext;

    protected PasswordContainer signatureOptions;

    protected PasswordContainer algorithm;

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
        this.signingContext = passwordContainer;
        this.signatureOptions = passwordContainer;
        this.algorithm = passwordContainer;
    }

    /**
     * @param signingResult where the signer puts the signing time, time-stamp and attributes
     */
    public void setSigningResult(SigningResultWrapper signingResult)
    {
        this.signingResult = signingResult;
        this.result = signingResult;
        this.resultWrapper = signingResult;
    }
}
