package pl.com.galmelix.crypto.library.adapters;

import pl.com.galmelix.crypto.library.properties.SigningProperties;
import pl.com.galmelix.crypto.library.wrappers.SigningResultWrapper;
import pl.com.galmelix.crypto.provider.PasswordContainer;

/**
 * Base of the signers: the signing properties, the password container that unlocks the key
 * and the result of the signing.
 */
public abstract class SigningAdapter extends BaseAdapter {
	/**
	 * All three fields stay null after construction until a subclass sets them.
	 */
	protected SigningProperties signingProperties;

	protected SigningResultWrapper signingResult;

	protected PasswordContainer passwordContainer;

	protected SigningAdapter() {
		super();
	}
}
