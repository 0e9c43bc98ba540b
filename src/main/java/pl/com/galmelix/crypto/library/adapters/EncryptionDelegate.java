/*
 * Abstract base for encryption back ends: it keeps the encryption properties and password
 * container given at construction, plus a result wrapper the caller may set later, all in
 * protected fields that subclasses read. Subclasses implement encryption and decryption for file
 * URIs and for stream data, and listing an envelope's recipients.
 */
package pl.com.galmelix.crypto.library.adapters;

import java.net.URI;
import java.util.List;

import pl.com.galmelix.crypto.library.interfaces.IAdapterActionListener;
import pl.com.galmelix.crypto.library.properties.EncryptingProperties;
import pl.com.galmelix.crypto.library.wrappers.EncryptingResultWrapper;
import pl.com.galmelix.crypto.library.wrappers.IssuerAndSerialNumberWrapper;
import pl.com.galmelix.crypto.provider.PasswordContainer;
import pl.com.galmelix.transport.InputData;
import pl.com.galmelix.transport.OutputData;

/**
 * What {@link EncryptingAdapter} hands the encryption and decryption to.
 */
public abstract class EncryptionDelegate extends BaseAdapter {
	protected EncryptingProperties properties;

	protected PasswordContainer passwordContainer;

	protected EncryptingResultWrapper result;

	protected EncryptionDelegate(EncryptingProperties properties, PasswordContainer passwordContainer) {
		this.properties = properties;
		this.passwordContainer = passwordContainer;
	}

	/**
	 * Adds rather than replaces: BaseAdapter skips null and duplicate listeners, so two calls with
	 * different listeners leave both notified.
	 */
	public void setActionListener(IAdapterActionListener listener) {
		addListener(listener);
	}

	public void setResult(EncryptingResultWrapper result) {
		this.result = result;
	}

	public abstract EncryptingResultWrapper encrypt(URI inputFile, URI outputFile);

	public abstract EncryptingResultWrapper decrypt(URI inputFile, URI outputFile);

	public abstract EncryptingResultWrapper encrypt(InputData inputData, OutputData outputData);

	public abstract EncryptingResultWrapper decrypt(InputData inputData, OutputData outputData);

	/**
	 * Unlike encrypt and decrypt, the recipient lookups are declared to throw any Exception, so
	 * callers must handle failures.
	 */
	public abstract List<IssuerAndSerialNumberWrapper> getRecipientInfos(URI inputFile) throws Exception;

	public abstract List<IssuerAndSerialNumberWrapper> getRecipientInfos(InputData inputData) throws Exception;
}
