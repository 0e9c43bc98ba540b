/*
 * Holds the outcome of one encryption or decryption step as a mutable serializable bean. It
 * carries an int result code, an optional failure message and stack trace, the KeyCertInfo used to
 * decrypt, and the recipients' issuer-and-serial entries.
 */
package pl.com.galmelix.crypto.library.wrappers;

import java.io.Serializable;
import java.util.ArrayList;

import pl.com.galmelix.crypto.provider.KeyCertInfo;

public class EncryptingResultWrapper implements Serializable {

	private static final long serialVersionUID = -9012264773769984068L;
	
	public static final int RESULT_NONE = -1;
	public static final int RESULT_OK = 0;
	public static final int RESULT_FAILURE = 1;
	public static final int RESULT_CERT_NOT_MATCHED = 2;

	/**
	 * Starts at RESULT_NONE (-1), so a wrapper whose result was never set can be told apart from
	 * RESULT_OK (0).
	 */
	private int result = RESULT_NONE;
	private String stackTrace = null;
	private String failMessage = null;
	private KeyCertInfo decryptingKeyCertInfo = null;
	/**
	 * Starts empty and grows only through addRecipientInfo. getRecipientInfos hands out this same
	 * list, so a caller's changes reach the wrapper.
	 */
	private ArrayList<IssuerAndSerialNumberWrapper> recipientInfos =  new ArrayList<IssuerAndSerialNumberWrapper>();

	public void setResult(int result) {
		this.result = result;
	}

	public int getResult() {
		return this.result;
	}

	public void setStackTrace(String stackTrace) {
		this.stackTrace = stackTrace;
	}

	public String getStackTrace() {
		return this.stackTrace;
	}

	public void setFailMessage(String failMessage) {
		this.failMessage = failMessage;
	}

	public String getFailMessage() {
		return failMessage;
	}

	public void setDecryptingKeyCertInfo(KeyCertInfo decryptingKeyCertInfo) {
		this.decryptingKeyCertInfo = decryptingKeyCertInfo;
	}

	public KeyCertInfo getDecryptingKeyCertInfo() {
		return decryptingKeyCertInfo;
	}

	public void addRecipientInfo(IssuerAndSerialNumberWrapper isw) {
		this.recipientInfos.add(isw);
	}

	public ArrayList<IssuerAndSerialNumberWrapper> getRecipientInfos() {
		return recipientInfos;
	}

}
