package pl.com.galmelix.crypto.provider.toolkit;

/*
 * ObjectType
 * 
 * Types of the objects read from a token.
 */
public enum ObjectType {
	/**
	 * PrivateKeyObject sets this type in its constructor.
	 */
	PRIVATEKEY_TYPE,
	CERTIFICATE_TYPE
}
