package pl.com.galmelix.crypto.library.adapters;

import pl.com.galmelix.crypto.library.wrappers.CertificateInfoWrapperFactory;

/**
 * Base of the CMS signers.
 */
public abstract class SignerAdapter extends SigningAdapter {
	/**
	 * Subclasses must also supply the time-stamp certificate wrapper factory.
	 */
	protected SignerAdapter() {
		super();
	}

	/**
	 * @param wrapperFactory makes the certificate wrappers of the time-stamps' certificates
	 */
	public abstract void setCertificateInfoWrapperFactory(CertificateInfoWrapperFactory wrapperFactory);
}
